package com.qup.driver.ui.documents

import unnamed.InjectedActivity

/** The documents screen's host, injected by DocumentsSubcomponent. */
class DocumentsActivity : InjectedActivity()
