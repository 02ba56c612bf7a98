package unnamed

// Events posted on the app's bus (BaseBookFragment.getBus()).

/** A booking's payment is done and its screen closes. */
class BookingDoneEvent

/** A booking has changed; update status 1 means its trip has to be loaded again. */
class BookUpdateEvent(val book: Book)

/** The trip has finished. */
class TripFinishEvent

/** The trip has been started and its bookings opened. */
class TripOpenedEvent

/** The trip lists need reloading. */
class TripRefreshEvent

/** A trip has changed (accepted). */
class TripUpdateEvent
