package com.norvarel.qu.open;

import com.norvarel.qu.open.web.HybridContext;

/**
 * What the H5 APIs ask of the app that hosts the runtime.
 */
public interface IH5LocaleBridge {

    /**
     * Loads url into a board view over the game, hidden.
     */
    boolean createGameBoard(HybridContext context, String url);

    boolean showGameBoard(HybridContext context);

    boolean hideGameBoard(HybridContext context);
}
