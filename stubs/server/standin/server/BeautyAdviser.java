package standin.server;

/** Routes of the /beauty API: see register. */
class BeautyAdviser {
    static void register(Beauty b) {
    }
}
