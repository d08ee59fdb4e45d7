package com.cz.gameplat.live.core.api;

/**
 * One live game platform as the member site uses it: whether it is open, the game launch, the
 * member's balance there and the transfers between the platform account and that game wallet.
 */
public interface GameApi {

    /**
     * Throws when the game is not open on this platform.
     */
    void isOpen() throws Exception;

    /**
     * The URL that launches the game for the member.
     */
    String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception;

    /**
     * The member's balance in the game wallet.
     */
    Double getBalance(String account) throws Exception;

    /**
     * Moves the amount into the game wallet, or out of it when the amount is negative.
     */
    boolean transfer(String account, Double amount, String orderNo) throws Exception;

    /**
     * The URL of a free trial game.
     */
    String free() throws Exception;
}
