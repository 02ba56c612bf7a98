package com.qup.driver.ui.change_password

import unnamed.InjectedActivity

/** The change-password screen's host, injected by ChangePasswordSubcomponent. */
class ChangePasswordActivity : InjectedActivity()
