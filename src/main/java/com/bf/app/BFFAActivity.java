package com.bf.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.allinone.bftool.canvas.BaseCanvas;
import com.allinone.bftool.core.Screen;
import com.bf.canvas.GameMenuCanvas;
import com.bf.canvas.GameScene;

import billing.PurchaseService;

/**
 * The game's activity: shows the Screen view with the menu or the game canvas and switches
 * between them.
 */
public class BFFAActivity extends Activity {

    public static BFFAActivity instance;
    public GameScene gameCanvas;
    public GameMenuCanvas menuCanvas;
    public Screen screen;
    /** True while a purchase waits for its answer; the menu ignores touch meanwhile. */
    public boolean purchasing;
    /** Message 100 shows its String as a Toast. */
    public Handler uiHandler;
    /** The save group whose dialog or map the menu opens after a level, or -1. */
    private int pending = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first: the stores open their databases with it on first use.
        instance = this;
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    Toast.makeText(BFFAActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        screen = new Screen(this);
        gameCanvas = new GameScene();
        menuCanvas = new GameMenuCanvas();
        menuCanvas.enter();
        screen.setCanvas(menuCanvas);
        setContentView(screen);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (screen.getCanvas() == gameCanvas) {
            gameCanvas.startIfIdle();
        }
        screen.getCanvas().onHide();
    }

    private void leaveShown() {
        BaseCanvas shown = screen.getCanvas();
        shown.onHide();
        if (shown == menuCanvas) {
            menuCanvas.leave();
        } else {
            gameCanvas.releaseAll();
        }
    }

    /** Starts the game canvas once the caller has handed it the group and level. */
    public void showGame() {
        uiHandler.post(new Runnable() {
            public void run() {
                leaveShown();
                gameCanvas.enterGame();
                screen.setCanvas(gameCanvas);
            }
        });
    }

    /** Returns to the menu, opening the pending group's dialog or map when one is set. */
    public void showMenu() {
        uiHandler.post(new Runnable() {
            public void run() {
                leaveShown();
                menuCanvas.enter();
                screen.setCanvas(menuCanvas);
                if (pending >= 0) {
                    menuCanvas.openGroup(pending);
                    pending = -1;
                }
            }
        });
    }

    public void setPending(int type) {
        pending = type;
    }

    public void prepareMenu() {
        pending = -1;
    }

    /** Asks the billing service for coin pack id (1..14); a paid answer adds its coins. */
    public void sendPurchaseMessage(int id) {
        purchasing = true;
        PurchaseService.request(id, new PurchaseService.Listener() {
            public void onResult(int id, boolean paid) {
                purchasing = false;
                if (paid) {
                    menuCanvas.addReward(id);
                }
            }
        });
    }
}
