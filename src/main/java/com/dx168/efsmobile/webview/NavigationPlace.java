package com.dx168.efsmobile.webview;

/**
 * The screens a page can ask the app to open, by the number the page sends as a navigation's
 * type.
 */
public enum NavigationPlace {
    Chat(0), OpenAccount(1), Live(2), Login(3), Register(4), BindPhone(5), BackToOpenAccount(6),
    JumpToHome(7), IdCardFront(8), IdCardBack(9), Transfer(10), BuyBid(11), SellBid(12),
    TradeLogin(13), Quote(14), Image(15), Article(16), Activity(17), Lotto(18);

    public final int value;

    NavigationPlace(int value) {
        this.value = value;
    }

    /**
     * The place with this number, or null when there is none.
     */
    public static NavigationPlace fromValue(int value) {
        for (NavigationPlace place : values()) {
            if (place.value == value) {
                return place;
            }
        }
        return null;
    }
}
