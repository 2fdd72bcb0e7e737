package standin.server;

/** Routes of the /beauty API: see register. */
class BeautyStart {
    static void register(Beauty b) {
    }
}
