package standin.server;

/** Routes of the /beauty API: see register. */
class BeautySearch {
    static void register(Beauty b) {
    }
}
