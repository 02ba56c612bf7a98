package unnamed

import android.app.Application

/** The program's start: the Application that the manifest names. */
class DriverApp : Application()
