package com.qup.driver.ui.referral

import unnamed.InjectedActivity

/** The referral screen's host, injected by ReferralSubcomponent. */
class ReferralActivity : InjectedActivity()
