package com.norvarel.game.words;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.web.HybridContext;

/**
 * The app's side of the H5 runtime, handed to QApp at start.
 */
public class GameLocaleBridge implements IH5LocaleBridge {
    private static final String BOARD = "q_game_board";

    private static View findBoard(HybridContext context) {
        return context.getActivity().findViewById(android.R.id.content).findViewWithTag(BOARD);
    }

    @Override
    public boolean createGameBoard(HybridContext context, String url) {
        Activity activity = context.getActivity();
        WebView board = (WebView) findBoard(context);
        if (board == null) {
            board = new WebView(activity);
            board.setTag(BOARD);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(board,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        board.setVisibility(View.GONE);
        board.loadUrl(url);
        return true;
    }

    @Override
    public boolean showGameBoard(HybridContext context) {
        return setBoardVisibility(context, View.VISIBLE);
    }

    @Override
    public boolean hideGameBoard(HybridContext context) {
        return setBoardVisibility(context, View.GONE);
    }

    private static boolean setBoardVisibility(HybridContext context, int visibility) {
        View board = findBoard(context);
        if (board == null) {
            return false;
        }
        board.setVisibility(visibility);
        return true;
    }
}
