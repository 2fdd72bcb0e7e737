package standin.server;

/** Routes of the /beauty API: see register. */
class BeautyBbs {
    static void register(Beauty b) {
    }
}
