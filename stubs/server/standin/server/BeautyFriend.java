package standin.server;

/** Routes of the /beauty API: see register. */
class BeautyFriend {
    static void register(Beauty b) {
    }
}
