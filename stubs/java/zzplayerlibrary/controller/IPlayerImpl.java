package zzplayerlibrary.controller;

/**
 * Replacement for zzplayer's player callbacks (not served by any registry).
 */
public interface IPlayerImpl {

    void onNetWorkError();

    void onBack();

    void onError();
}
