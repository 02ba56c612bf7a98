package unnamed

import android.content.Context

/** Holds a Context for whoever the graph hands it to; ContextFactory makes it. */
class ContextHolder(val context: Context)
