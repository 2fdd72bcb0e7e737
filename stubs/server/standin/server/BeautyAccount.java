package standin.server;

/** Routes of the /beauty API: see register. */
class BeautyAccount {
    static void register(Beauty b) {
    }
}
