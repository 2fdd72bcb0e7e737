package com.hyphenate.easeui.domain;

/**
 * Replacement for EaseUI's emoji type (not served by any registry). The input menu here has no emoji panel, so
 * no big expression is ever clicked and the type carries nothing.
 */
public class EaseEmojicon {
}
