/*
 * Lets a mini-game page drive its hosting activity. Menu, gift-menu, loading-view, description,
 * restart and config requests are posted to the UI thread and dispatched to whichever of
 * QRuntimeWebActivity or QRuntimeX5WebActivity hosts the page; an activity of neither type is left
 * alone. Vibration and orientation act on the activity directly, and game-board calls go through
 * the host locale bridge. Except for isShowGameGiftMenu, the handler is completed right after the
 * UI work is posted, without waiting for it to run. Every completion is sent only when a locale
 * bridge is registered.
 */
package com.norvarel.qu.open.api;

import android.content.pm.ActivityInfo;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;
import com.norvarel.qu.open.single.activity.QRuntimeX5WebActivity;
import com.norvarel.qu.open.single.utils.VibrateUtil;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApi extends AbstractApiHandler {

    @JavascriptApi
    public void configMiniGame(final Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();

        // runOnUiThread runs the action at once when already on the UI thread, and otherwise
        // queues it on the main looper. Activity view work is posted this way because script calls
        // can arrive on another thread.
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is read again inside the runnable, and the instanceof checks pick
                // which activity type's method receives the raw argument.
                if (context.getActivity() instanceof QRuntimeWebActivity) {
                    ((QRuntimeWebActivity) context.getActivity()).configMiniGame(arg);
                } else if (context.getActivity() instanceof QRuntimeX5WebActivity) {
                    ((QRuntimeX5WebActivity) context.getActivity()).configMiniGame(arg);
                }
            }
        });

        // This can run before the posted runnable has, so a response tells the page the request
        // was accepted, not that the config was applied.
        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void hideLoadingView(final Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();

        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context.getActivity() instanceof QRuntimeWebActivity) {
                    ((QRuntimeWebActivity) context.getActivity()).hideLoadingView(arg);
                } else if (context.getActivity() instanceof QRuntimeX5WebActivity) {
                    ((QRuntimeX5WebActivity) context.getActivity()).hideLoadingView(arg);
                }

            }
        });

        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void isShowGameGiftMenu(final Object arg, final CompletionHandler handler) {
        final IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();

        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The answer comes from the activity, so this method completes from inside the
                // runnable rather than after posting. The result stays false when the activity is
                // neither supported type.
                boolean result = false;
                if (context.getActivity() instanceof QRuntimeWebActivity) {
                    result = ((QRuntimeWebActivity) context.getActivity()).isShowGameGiftMenu(arg);
                } else if (context.getActivity() instanceof QRuntimeX5WebActivity) {
                    result = ((QRuntimeX5WebActivity) context.getActivity()).isShowGameGiftMenu(arg);
                }
                // The bridge is captured as final so the runnable can check it; without a bridge
                // the handler is never completed.
                if (localeBridge != null) {
                    handler.complete(getResp(result));
                }
            }
        });
    }

    @JavascriptApi
    public void hideGameGiftMenu(final Object arg, CompletionHandler handler) {
        final IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();

        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context.getActivity() instanceof QRuntimeWebActivity) {
                    ((QRuntimeWebActivity) context.getActivity()).hideGameGiftMenu(arg);
                } else if (context.getActivity() instanceof QRuntimeX5WebActivity) {
                    ((QRuntimeX5WebActivity) context.getActivity()).hideGameGiftMenu(arg);
                }
            }
        });
        // Like the other show and hide calls, the handler is completed without waiting for the
        // menu change to happen.
        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void showGameGiftMenu(final Object arg, CompletionHandler handler) {
        final IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();

        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context.getActivity() instanceof QRuntimeWebActivity) {
                    ((QRuntimeWebActivity) context.getActivity()).showGameGiftMenu(arg);
                } else if (context.getActivity() instanceof QRuntimeX5WebActivity) {
                    ((QRuntimeX5WebActivity) context.getActivity()).showGameGiftMenu(arg);
                }
            }
        });

        if (localeBridge != null) {
            handler.complete(getResp());
        }

    }

    @JavascriptApi
    public void hideGameMenu(final Object arg, CompletionHandler handler) {
        final IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();

        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context.getActivity() instanceof QRuntimeWebActivity) {
                    ((QRuntimeWebActivity) context.getActivity()).hideGameMenu(arg);
                } else if (context.getActivity() instanceof QRuntimeX5WebActivity) {
                    ((QRuntimeX5WebActivity) context.getActivity()).hideGameMenu(arg);
                }
            }
        });

        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void showGameMenu(final Object arg, CompletionHandler handler) {
        final IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context.getActivity() instanceof QRuntimeWebActivity) {
                    ((QRuntimeWebActivity) context.getActivity()).showGameMenu(arg);
                } else if (context.getActivity() instanceof QRuntimeX5WebActivity) {
                    ((QRuntimeX5WebActivity) context.getActivity()).showGameMenu(arg);
                }
            }
        });
        // Completes immediately after posting, the same as the other menu calls.
        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void vibrateShort(final Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();
        // Runs on the calling thread with no UI posting. The short pulse is 15 ms, and vibrateLong
        // uses 400 ms.
        VibrateUtil.vibrate(context.getActivity(), 15L);
        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void vibrateLong(final Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();
        // Same path as vibrateShort, with a 400 ms duration.
        VibrateUtil.vibrate(context.getActivity(), 400L);
        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void setDescription(final Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context.getActivity() instanceof QRuntimeWebActivity) {
                    ((QRuntimeWebActivity) context.getActivity()).setDescription(arg);
                } else if (context.getActivity() instanceof QRuntimeX5WebActivity) {
                    ((QRuntimeX5WebActivity) context.getActivity()).setDescription(arg);
                }
            }
        });
        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void setOrientation(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();
        try {
            // The argument's string form is parsed as a JSON object that needs a string
            // "orientation" key. "landscape" selects landscape, and any other value, such as
            // "portrait", selects portrait. Malformed JSON or a missing key throws JSONException,
            // which is swallowed, so the orientation stays as it was while the handler is still
            // completed.
            JSONObject json = new JSONObject(arg.toString());
            final String orientation = json.getString("orientation");
            context.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("landscape".equals(orientation)) {
                        context.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        context.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
        } catch (JSONException ex) {

        }

        // Sent whether or not the orientation change was posted.
        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void restartMiniGame(final Object arg, CompletionHandler handler) {
        final IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext context = getHybridContext();

        // Restart follows the same post-and-dispatch pattern; whatever restarting involves is left
        // to the activity's own restartMiniGame.
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context.getActivity() instanceof QRuntimeWebActivity) {
                    ((QRuntimeWebActivity) context.getActivity()).restartMiniGame(arg);
                } else if (context.getActivity() instanceof QRuntimeX5WebActivity) {
                    ((QRuntimeX5WebActivity) context.getActivity()).restartMiniGame(arg);
                }
            }
        });

        if (localeBridge != null) {
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void createGameBoard(final Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        HybridContext hybridContext = getHybridContext();
        if (localeBridge != null) {
            // The argument's text is passed to JSONUtils.a with the GameBoardItem type. A null
            // result short-circuits the && to false without calling the bridge. Otherwise the
            // result is the bridge's answer for the item's url.
            ApiRequest.GameBoardItem boardItem = JSONUtils.a(arg.toString(), ApiRequest.GameBoardItem.class);
            boolean result = boardItem != null && localeBridge.createGameBoard(hybridContext, boardItem.url);
            handler.complete(getResp(result));
        }
    }

    @JavascriptApi
    public void showGameBoard(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        HybridContext hybridContext = getHybridContext();
        if (localeBridge != null) {
            // The bridge decides whether the board could be shown, and its boolean goes back to
            // the page as is.
            boolean result = localeBridge.showGameBoard(hybridContext);
            handler.complete(getResp(result));
        }
    }

    @JavascriptApi
    public void hideGameBoard(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        HybridContext hybridContext = getHybridContext();
        if (localeBridge != null) {
            // Mirrors showGameBoard: the bridge's boolean is returned as the response.
            boolean result = localeBridge.hideGameBoard(hybridContext);
            handler.complete(getResp(result));
        }
    }
}
