/*
 * Runs a loaded script of numbered commands as a widget that sits over another screen. loadScript
 * disables that screen, and the Sender is handed this screen as its listener. Each update runs
 * commands from commandIndex until one of them sets waiting, and executeCommand handles codes 200
 * to 246 by popping their arguments from a Vector. A wait ends in one of four ways: a frame count
 * runs out, a callback calls setWaiting(false, 0), a camera pan finishes, or paged text turns its
 * last page. paint draws fades, a still image, the paged-text band and a shared sprite layer over
 * the scene. dispose resets all of this when the commands run out or another script is loaded.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ScriptScreen extends BaseWidget implements Listener {

    /**
     * Updates counted so far in the current wait; update compares it with waitDuration.
     */
    public int waitCounter = 0;
    /**
     * Length of the current wait in updates, set through setWaiting and by command 201.
     */
    public int waitDuration = 0;
    /**
     * Index of the next command to run; it takes whatever index loader.execute returns rather than
     * being incremented here.
     */
    public int commandIndex = 0;

    /**
     * Static, so every ScriptScreen shares it; each command is executed against it, and dispose
     * clears it.
     */
    private static final Mail executor = new Mail();
    public boolean loaded;
    /**
     * Parses the script and executes its commands; it is given this screen as listener.
     */
    private Sender loader;
    private Vector commands;
    /**
     * Screen disabled while the script runs; dispose re-enables it unless restorePrevious was
     * cleared.
     */
    private BaseWidget previousScreen;
    /**
     * While true, update runs no commands; the commands that must hold the script set it.
     */
    private boolean waiting;
    /**
     * Set together with a camera pan; update holds every frame until followCamera reports the pan
     * done.
     */
    private boolean blocked;
    /**
     * Set by command 236. While it is true, update only watches for the key or touch that clears
     * it, and paint draws a label at the bottom-right.
     */
    private boolean skipping;
    /**
     * Cleared by command 220 so that dispose leaves previousScreen disabled; dispose sets it back
     * to true.
     */
    private boolean restorePrevious = true;
    /**
     * Paged text currently drawn, or null once it is dropped by paint or update.
     */
    private PageTurner actor;
    /**
     * Position at which the paged text and its filled band are drawn.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Pages turned so far, and the page count of the text; update ends a waiting paged text when
     * the first reaches the second.
     */
    private int hitCount;
    private int hitTarget;
    /**
     * hasActor means the paged text is drawn; actorActive means the script waits on it and update
     * turns its pages.
     */
    private boolean hasActor;
    private boolean actorActive;
    /**
     * Time the two seconds a fully shown page stays up before it turns by itself.
     */
    private boolean timerRunning;
    private long startTime;
    /**
     * Still image that paint draws at imageX, imageY while showImage is set (commands 217 and
     * 218).
     */
    private Image image;
    private int imageX;
    private int imageY;
    /**
     * hasFadeIn and hasFadeOut mark fadeIn and fadeOut as live, and paint drops each one once it
     * reports finished. fadeLate moves the fade-in from under the still image to above it.
     */
    private boolean hasFadeIn;
    private boolean showImage;
    private boolean hasFadeOut;
    private boolean fadeLate;
    /**
     * The game's camera; commands pan it, place it and retarget it, and dispose points it back at
     * the player.
     */
    private static final Camera followCamera = GameState.followCamera;
    /**
     * Static layer for the effect tweens that scripts start; paint draws it with the camera
     * offset.
     */
    private static final SpriteLayer spriteLayer = new SpriteLayer();
    /**
     * Actors hidden by command 222, kept so that a later show restores the same actors. It is
     * static and dispose empties it.
     */
    private static final Vector pendingSprites = new Vector(5, 2);
    private Transition fadeIn;
    private Transition fadeOut;
    /**
     * Last argument popped, reused as scratch by most commands. executeCommand clears it first,
     * and commands 220 and 243 leave their argument in it.
     */
    private Object lastArg;

    /**
     * Disables the given widget, which may be null, and enables and shows this screen; any pending
     * wait is dropped and its counter and duration are zeroed.
     */
    public final void open(BaseWidget widget) {
        if (widget != null)
            widget.setEnabled(false);
        previousScreen = widget;
        setEnabled(true);
        setVisible(true);
        setWaiting(false, 0);
    }

    /**
     * A duration of Integer.MAX_VALUE is never counted down by update, so only a callback calling
     * setWaiting(false, 0) ends that wait.
     */
    private void setWaiting(boolean flag, int i) {
        waiting = flag;
        waitDuration = i;
        waitCounter = 0;
    }

    /**
     * Opens the resource named from s, reads entry i as a stream and loads it. The stream is
     * closed as soon as loadScript returns, so the commands must be read from it during load.
     */
    public final void runScript(BaseWidget widget, int i, String s) {
        TextBuilder textbuilder;
        (textbuilder = new TextBuilder()).open(MathUtil.resourceName((byte) 5, s, (byte) 2));
        loadScript(widget, textbuilder.getStream(i));
        textbuilder.close();
    }

    /**
     * Ends any running script, disables widget, parses the stream into commands and registers this
     * screen with the stage; the first commands run on the next update.
     */
    public final void loadScript(BaseWidget widget, DataInputStream datainputstream) {
        // A script started while one is still loaded (the job script after 220) replaces it.
        dispose();
        // open must come after dispose, because dispose clears previousScreen and disables this
        // screen.
        open(widget);
        Actor2.scriptRunning = true;
        loader = new Sender();
        loader.setListener(this);
        // Reset here as well, because dispose returns at once when nothing was loaded.
        commandIndex = 0;
        loader.load(datainputstream);
        commands = loader.commands;
        loaded = true;
        stage.addListener(this);
    }

    /**
     * Ends the script and resets its state; a second call does nothing because loaded is already
     * false. Waits, paged text, image, fades and hidden actors are cleared, and the camera follows
     * the player again. previousScreen is re-enabled unless command 220 cleared restorePrevious.
     * waitCounter and waitDuration are left as they are; open zeroes them when the next script
     * loads.
     */
    public final void dispose() {
        if (!loaded)
            return;
        Actor2.scriptRunning = false;
        executor.clear();
        stage.clear();
        followCamera.follow(GameState.player);
        commands = null;
        loader = null;
        actor = null;
        lastArg = null;
        pendingSprites.removeAllElements();
        timerRunning = actorActive = hasFadeOut = fadeLate = skipping = blocked = showImage = hasFadeIn = waiting = hasActor = false;
        hitTarget = hitCount = offsetX = offsetY = commandIndex = 0;
        actor = null;
        image = null;
        loaded = false;
        Actor2.scriptRunning = false;
        setEnabled(false);
        if (restorePrevious && previousScreen != null)
            previousScreen.setEnabled(true);
        previousScreen = null;
        restorePrevious = true;
        stage.removeListener(this);
        GameState.effects.reset();
    }

    /**
     * Handles the holding states in a fixed order: skip mode, paged text, camera pan, then a timed
     * wait. Only when none of them holds does it run commands, from commandIndex until one sets
     * waiting or the list ends.
     */
    public final void update() {
        if (Config.paused)
            return;
        if (!loaded)
            return;
        if (commands == null)
            return;
        if (skipping) {
            // The touch box is the bottom-right corner, five characters wide and five lines tall,
            // where paint draws the skip label. Clearing skipping does not clear waiting.
            if (GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5))
                skipping = false;
            return;
        }
        if (hasActor && actorActive) {
            // The two-second timer starts only once the current page is fully shown.
            if (!timerRunning && actor.isPageComplete())
            {
                timerRunning = true;
                startTime = System.currentTimeMillis();
            }
            // pages advance automatically after two seconds or on key press
            if (timerRunning && System.currentTimeMillis() - startTime >= 2000L)
            {
                timerRunning = false;
                if (actor.nextPage())
                    hitCount++;
            } else
            if (GameCanvas.wasPressed(20480))
            {
                // Reached only on updates where the two seconds have not yet run out, so a key
                // press turns the page early.
                timerRunning = false;
                if (actor.nextPage())
                    hitCount++;
            }
            // Example: text of three pages has hitTarget 3, so the wait ends after the third
            // nextPage that returns true. There is no return here, so the same update goes on to
            // the checks below.
            if (hitCount >= hitTarget)
            {
                actor = null;
                setWaiting(false, 0);
                hitTarget = hitCount = 0;
                actorActive = hasActor = timerRunning = false;
            }
        }
        // A camera pan started by moveCamera holds the script every frame until the pan reports
        // done.
        if (blocked)
        {
            if (followCamera.isPanDone())
            {
                blocked = false;
                setWaiting(false, 0);
            }
            return;
        }
        // A wait of n counts to n + 1 on the (n + 1)th update, which clears the wait and returns,
        // so commands resume one update later. A duration of 0 still holds the script for one
        // update, and a duration of 30 lets commands run again on the 32nd update.
        if (waiting)
        {
            if (waitDuration != Integer.MAX_VALUE)
            {
                waitCounter++;
                if (waitCounter > waitDuration)
                {
                    waitCounter = 0;
                    waiting = false;
                    waitDuration = 0;
                }
            }
            return;
        }
        int i;
        // Past the end, the script ends here, on a later update than the one that ran its last
        // command.
        if (commandIndex >= (i = commands.size()))
        {
            dispose();
            return;
        }
        ScriptCommand scriptcommand = null;
        try
        {
            // Commands run back to back within one update until one of them sets waiting; a
            // command that sets no wait lets the next one run at once.
            do
            {
                if (commandIndex >= i)
                    break;
                scriptcommand = (ScriptCommand)commands.elementAt(commandIndex);
                // If execute throws, commandIndex is not advanced, so the same command is tried
                // again on the next update.
                commandIndex = loader.execute(executor, scriptcommand, commandIndex);
            } while (!waiting);
        } catch(Exception exception) {
            System.out.println("\u884C\u53F7:" + scriptcommand.lineNumber + "," + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Draws layers in order, bottom to top: an early fade-in, the fade-out, the still image, a
     * late fade-in, the paged text on a filled band, the script's sprite layer and the skip label.
     * Each transition is dropped in the same paint that reports it finished, after its last frame
     * has been drawn.
     */
    public final void paint(Graphics2 graphics2) {
        if (!loaded)
            return;
        if (hasFadeIn && !fadeLate) {
            fadeIn.paint(graphics2);
            if (fadeIn.isFinished())
            {
                fadeIn = null;
                hasFadeIn = false;
            }
        }
        if (hasFadeOut)
        {
            fadeOut.paint(graphics2);
            if (fadeOut.isFinished())
            {
                fadeOut = null;
                hasFadeOut = false;
            }
        }
        if (showImage)
            graphics2.drawImage(image, imageX, imageY, 0);
        if (hasFadeIn && fadeLate)
        {
            fadeIn.paint(graphics2);
            if (fadeIn.isFinished())
            {
                fadeIn = null;
                fadeLate = false;
                hasFadeIn = false;
            }
        }
        if (hasActor)
        {
            // Paged text the script does not wait on is dropped here once finished; text the
            // script waits on is dropped by update instead.
            if (!actorActive && actor.finished)
            {
                actor = null;
                hasActor = false;
            }
            if (actor != null)
            {
                // The band spans the full screen width and is actor.lines lines tall, starting at
                // offsetY.
                Draw.fillBox(graphics2, 0, offsetY, Config.screenWidth, actor.lines * MathUtil.lineHeight);
                actor.paint(graphics2, offsetX, offsetY);
            }
        }
        // The layer is shifted by the camera position, so tween positions given by scripts move
        // with the view.
        spriteLayer.setOffset(GameState.followCamera.getX(), GameState.followCamera.getY());
        spriteLayer.paint(graphics2);
        // Drawn last, so it lies above every other layer.
        if (skipping)
            graphics2.drawString("\u8DF3\u8FC7", Config.screenWidth, Config.screenHeight, 40, 0xffffff, 0);
    }

    // command codes 200 to 246 are handled by this screen
    public final boolean handlesCommand(int i) {
        if (i >= 200 && i <= 246)
            return true;
        return false;
    }

    /**
     * Runs command i, popping its arguments from vector in order; a null from popArg is read as an
     * omitted trailing argument. Codes 242 and 246 return a Data, and 224 returns
     * GameState.getValue's result. Every other code returns null, and codes in the range that have
     * no case do nothing.
     */
    public final Object executeCommand(Vector vector, int i) {
        // Cleared first so that a command popping nothing does not leave the previous command's
        // argument behind.
        lastArg = null;
        switch(i)
        {
        default:
            break;

        case 200:
            showMessage(vector);
            break;

        case 201:
            setWaitingOf(vector);
            break;

        case 202:
            moveCamera(vector);
            break;

        case 203:
            createActor(vector);
            break;

        case 204:
            walkActor(vector);
            break;

        case 229:
            spawnGroupByArea(vector);
            break;

        case 231:
            controlTimer(vector);
            break;

        case 236:
            // waiting is set directly, so this wait keeps whatever waitCounter and waitDuration
            // the last wait left.
            waiting = skipping = true;
            break;

        case 214:
            spawnGroupByType(vector);
            break;

        case 208:
            startFadeIn(vector, true);
            break;

        case 210:
            applyMotion(vector);
            break;

        case 234:
            changeValue(vector);
            break;

        case 211:
            teleportActor(vector);
            break;

        case 228:
            // The emotion goes to the current player actor, looked up by Config.playerId.
            stage.getActor(Config.playerId).setEmotion(((Data)Sender.popArg(vector)).intValue);
            break;

        case 220:
            {
                // The argument stays in lastArg. The dialog is shown over previousScreen, and the
                // script does not wait for it.
                lastArg = Sender.popArg(vector);
                ReplacerDialog replacerdialog;
                (replacerdialog = new ReplacerDialog(((Data)lastArg).intValue)).show(previousScreen);
                // Stops dispose from re-enabling previousScreen, which was handed to the dialog.
                restorePrevious = false;
                break;
            }

        case 230:
            setScore(vector);
            break;

        case 215:
            changeParty(vector);
            break;

        case 222:
            setActorsVisible(vector);
            break;

        case 237:
            switchPlayer(vector);
            break;

        case 205:
            playEffect(vector);
            break;

        case 206:
            playActorAnimation(vector);
            break;

        case 223:
            setActorFrame(vector);
            break;

        case 216:
            showPagedText(vector);
            break;

        case 217:
            loadImage(vector);
            break;

        case 219:
            startFadeOut(vector);
            break;

        case 218:
            showImage = false;
            image = null;
            break;

        case 226:
            {
                // A list closed by its touch area answers nothing, so 101 then matches no button.
                Config.selectedIndex = -1;
                Dialog dialog;
                (dialog = new Dialog(this, MathUtil.split(Sender.popArg(vector).toString(), '|'))).openWith(this, false);
                // Set directly, leaving the counter and duration as the last wait left them.
                waiting = true;
                break;
            }

        case 213:
            // The battle id comes first; the second argument is popped and not used.
            BattleScreen.setBattleId(((Data)Sender.popArg(vector)).intValue);
            Sender.popArg(vector);
            stage.clear();
            // The stage is replaced by the battle, so previousScreen is dropped and the script
            // stays waiting and hidden until the battle shows it again.
            previousScreen = null;
            stage.push(new BattleScreen(), true);
            setVisible(false);
            waiting = true;
            System.gc();
            break;

        case 209:
            GameCanvas.vibrate(true, ((Data)Sender.popArg(vector)).intValue);
            break;

        case 212:
            changeMap(vector);
            break;

        case 232:
            AppMain.gameState.activateEvent(((Data)Sender.popArg(vector)).intValue);
            break;

        case 239:
            startFadeIn(vector, false);
            break;

        case 207:
            showCaption(vector);
            break;

        case 245:
            setActorLevel(vector);
            break;

        case 240:
            Config.hintId = ((Data)Sender.popArg(vector)).intValue;
            break;

        case 242:
            // Reads flag n without changing it; command 241 below pops the index before the value
            // and refreshes the stage after setting it.
            return new Data(GameState.flags[((Data)Sender.popArg(vector)).intValue]);

        case 241:
            {
                int j = ((Data)Sender.popArg(vector)).intValue;
                GameState.flags[j] = ((Data)Sender.popArg(vector)).boolValue;
                stage.refresh();
                break;
            }

        case 246:
            return getActorLevel(vector);

        case 243:
            {
                lastArg = Sender.popArg(vector);
                MailPanel mailpanel;
                (mailpanel = new MailPanel(((Data)lastArg).intValue)).show(this);
                // The panel is shown over this screen, and the script waits with the counter and
                // duration the last wait left.
                waiting = true;
                break;
            }

        case 224:
            return GameState.getValue(Sender.popArg(vector).toString());

        case 244:
            // Pauses the stage and holds the script with no duration of its own.
            stage.pause();
            waiting = true;
            break;
        }
        return null;
    }

    /**
     * Arguments: actor id, x, y, an optional effect id and an optional wait flag. Without an
     * effect, the actor jumps at once. With one, an effect plays at the old spot: when it starts,
     * the actor is hidden and moved, and when it finishes, a second effect starts at the new spot.
     * That second effect shows the actor as it starts and, if a wait was asked for, ends the wait
     * as it finishes.
     */
    private void teleportActor(Vector vector) {
        int j1 = ((Data)Sender.popArg(vector)).intValue;
        final Actor2 actor2 = stage.getActor(j1);
        final int k = ((Data)Sender.popArg(vector)).intValue;
        final int k1 = ((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        if (lastArg == null)
        {
            actor2.setPosition(k, k1);
            return;
        }
        int id = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        boolean flag = false;
        if (lastArg != null && (flag = ((Data)lastArg).boolValue))
            setWaiting(true, Integer.MAX_VALUE);
        // With the wait flag, the script holds with an endless duration, and only this runnable
        // ends it.
        final Runnable step = flag ? new Runnable() {
            public final void run()
            {
                setWaiting(false, 0);
            }
        } : null;
        final Tween tween;
        (tween = GameState.effects.create(id)).setPosition(k, k1);
        tween.setMode(0);
        Tween tween1;
        (tween1 = GameState.effects.create(id)).setPosition(actor2.getX(), actor2.getY());
        tween1.setMode(0);
        tween1.setCallback(new Callback() {

            public final byte getType()
            {
                return 0;
            }

            public final void onStart()
            {
                actor2.visible = false;
                actor2.setPosition(k, k1);
            }

            public final int getTargetX()
            {
                return 0;
            }

            public final int getTargetY()
            {
                return 0;
            }

            public final void onFinish()
            {
                spriteLayer.add(tween);
            }
        });
        tween.setCallback(new Callback() {

            public final byte getType()
            {
                return 0;
            }

            public final void onStart()
            {
                actor2.visible = true;
            }

            public final int getTargetX()
            {
                return 0;
            }

            public final int getTargetY()
            {
                return 0;
            }

            public final void onFinish()
            {
                if (step != null)
                    step.run();
            }
        });
        // Only the first effect is added here; the second joins the layer from the first one's
        // onFinish.
        spriteLayer.add(tween1);
    }

    /**
     * Arguments: actor id, a visibility code, then an optional action code, direction and speed.
     * Direction and speed are read only when an action code is given, and a direction of 0 or less
     * is ignored. Visibility 1 shows the actor, any other nonzero value hides it, and 0 leaves it
     * unchanged.
     */
    private void applyMotion(Vector vector) {
        lastArg = Sender.popArg(vector);
        int k = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        int j1 = ((Data)lastArg).intValue;
        Actor2 actor2 = stage.getActor(k);
        int l = 0;
        if ((lastArg = Sender.popArg(vector)) != null)
        {
            l = ((Data)lastArg).intValue;
            if ((lastArg = Sender.popArg(vector)) != null)
            {
                k = ((Data)lastArg).intValue;
                if (k > 0)
                    actor2.setDirection(k);
            }
            lastArg = Sender.popArg(vector);
            if (lastArg != null)
                actor2.setSpeed(((Data)lastArg).intValue);
        }
        if (j1 != 0)
            actor2.visible = j1 == 1;
        // Action codes are 1-based. For a sprite in mode 2, only code 1 does anything, restarting
        // it; for other sprites, code 3, for example, plays action 2.
        if (l != 0)
            if (actor2.sprite.mode == 2)
            {
                if (l == 1)
                    actor2.sprite.restart();
            } else
            {
                actor2.playAction((byte)(l - 1), true);
            }
    }

    /**
     * Holds the script for the given number of updates, or 0 when omitted; with 30, commands run
     * again on the 32nd update after this one.
     */
    private void setWaitingOf(Vector vector) {
        lastArg = Sender.popArg(vector);
        if (lastArg != null)
            waitDuration = ((Data)lastArg).intValue;
        else
            waitDuration = 0;
        setWaiting(true, waitDuration);
    }

    /**
     * Arguments: text, an optional value passed second (default 50) and an optional value passed
     * last (default 1). Only when that last value is 0 or less is one more value read for the
     * middle slot, which otherwise stays 1. The script then waits with duration 0.
     */
    private void showMessage(Vector vector) {
        lastArg = Sender.popArg(vector);
        String s = lastArg.toString();
        lastArg = Sender.popArg(vector);
        int i = 1;
        int j = 50;
        int k = 1;
        if (lastArg != null)
            j = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        if (lastArg != null && (i = ((Data)lastArg).intValue) <= 0)
        {
            lastArg = Sender.popArg(vector);
            k = ((Data)lastArg).intValue;
        }
        GameState.showMessage(this, s, j, k, i);
        setWaiting(true, 0);
    }

    /**
     * With a second string, shows a Dialog built from both strings; otherwise it shows a plain
     * message. Either way, the script then waits with duration 0.
     */
    private void showCaption(Vector vector) {
        lastArg = Sender.popArg(vector);
        String s = lastArg.toString();
        lastArg = Sender.popArg(vector);
        if (lastArg != null)
        {
            Dialog dialog;
            (dialog = new Dialog(s, lastArg.toString())).show(this);
        } else
        {
            GameState.showMessage(this, s);
        }
        setWaiting(true, 0);
    }

    /**
     * Takes x and y, then an optional third value. Without it, the camera is placed at once and
     * the script goes on; with it, the camera pans using that value and the script holds until
     * update sees the pan done.
     */
    private void moveCamera(Vector vector) {
        lastArg = Sender.popArg(vector);
        int k = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        int i = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        if (lastArg == null)
        {
            followCamera.set(k, i);
        } else
        {
            followCamera.panTo(k, i, ((Data)lastArg).intValue);
            blocked = true;
            setWaiting(true, 0);
        }
    }

    /**
     * Arguments: sprite id, direction, x, y, an optional action code and an optional flag that
     * picks the Actor2 constructor taking 2. Unlike applyMotion, here sprite modes 1 and 2 both
     * accept only code 1, which restarts the sprite; other modes take code n as action n - 1.
     */
    private void createActor(Vector vector) {
        Actor2 actor2;
        short spriteId = (short)((Data)Sender.popArg(vector)).intValue;
        int j1 = ((Data)Sender.popArg(vector)).intValue;
        int k = ((Data)Sender.popArg(vector)).intValue;
        int k1 = ((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        int l = lastArg != null ? ((Data)lastArg).intValue : 0;
        lastArg = Sender.popArg(vector);
        boolean flag = false;
        if (lastArg != null)
            flag = ((Data)lastArg).boolValue;
        if (flag)
            (actor2 = new Actor2((byte)2)).setSpriteId(spriteId);
        else
            (actor2 = new Actor2()).setSpriteId(spriteId);
        actor2.setDirection(j1);
        actor2.setPosition(k, k1);
        if (l != 0)
        {
            if (actor2.sprite.mode > 0 && actor2.sprite.mode < 3)
            {
                if (l == 1)
                    actor2.sprite.restart();
            } else
            {
                actor2.setAction((byte)(l - 1));
            }
        }
        stage.addActor(actor2);
    }

    /**
     * Arguments: actor id, the first play value, an optional second play value and then an
     * optional wait flag. The second value defaults to -1, and 99 in the script also gives -1. The
     * wait flag is read only when the second value is present.
     */
    private void playActorAnimation(Vector vector) {
        int k = ((Data)Sender.popArg(vector)).intValue;
        byte byte0 = (byte)((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        byte byte1 = lastArg != null ? (byte)((Data)lastArg).intValue : -1;
        boolean flag = false;
        if (lastArg != null)
        {
            lastArg = Sender.popArg(vector);
            if (lastArg == null)
                flag = false;
            else
                flag = ((Data)lastArg).boolValue;
        }
        if (byte1 == 99)
            byte1 = -1;
        final Actor2 actor2 = stage.getActor(k);
        // The listener is cleared before play and set afterwards, so only loop or end events
        // reported after play returns release the endless wait. Either event also detaches the
        // listener again.
        if (flag)
        {
            setWaiting(flag, Integer.MAX_VALUE);
            actor2.sprite.listener = null;
            actor2.sprite.play(byte0, byte1);
            actor2.sprite.listener = new SpriteListener() {

                public final void onFrame()
                {
                }

                public final void onLoop()
                {
                    setWaiting(false, 0);
                    actor2.sprite.listener = null;
                }

                public final void onEnd()
                {
                    setWaiting(false, 0);
                    actor2.sprite.listener = null;
                }
            };
        } else
        {
            actor2.sprite.play(byte0, byte1);
        }
    }

    /**
     * Arguments: actor id, a 1-based direction, a distance or target, then optional wait,
     * camera-follow and relative flags. Direction codes 1 to 4 become 0 to 3 here.
     */
    private void walkActor(Vector vector) {
        int k = ((Data)Sender.popArg(vector)).intValue;
        byte byte0 = (byte)(((Data)Sender.popArg(vector)).intValue - 1);
        int i = ((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        Actor2 actor2 = stage.getActor(k);
        boolean flag = lastArg != null ? ((Data)lastArg).boolValue : false;
        lastArg = Sender.popArg(vector);
        boolean flag1 = lastArg != null ? ((Data)lastArg).boolValue : false;
        lastArg = Sender.popArg(vector);
        boolean flag2 = lastArg != null ? ((Data)lastArg).boolValue : false;
        // the distance is relative to the actor's current position
        if (flag2)
        {
            // Example: direction 2 (3 in the script) with the actor at x 100 and a value of 40
            // gives target 60. Directions 0 and 3 add to the position, and 1 and 2 subtract from
            // it.
            switch (byte0)
            {
            case 0:
                i += actor2.getY();
                break;

            case 1:
                i = actor2.getY() - i;
                break;

            case 2:
                i = actor2.getX() - i;
                break;

            case 3:
                i += actor2.getX();
                break;
            }
        }
        Runnable step = null;
        // The plain assignment clears waiting when no wait is asked for. With one, the wait is
        // endless, and the runnable handed to moveTo ends it.
        if (waiting = flag)
        {
            setWaiting(flag, Integer.MAX_VALUE);
            step = new Runnable() {

                public final void run()
                {
                    setWaiting(false, 0);
                }
            };
        }
        // The camera keeps following this actor until another follow call or dispose points it
        // back at the player.
        if (flag1)
            followCamera.follow(actor2);
        actor2.moveTo(byte0, i, flag1, step);
    }

    /**
     * Arguments: effect id, x, y, then an optional destination x and y, wait flag, 1-based mode
     * and mirror flag. The wait and mirror flags are read only after a destination, and the mode
     * only after a wait flag.
     */
    private void playEffect(Vector vector) {
        int k = 0;
        int k1 = ((Data)Sender.popArg(vector)).intValue;
        final int l = ((Data)Sender.popArg(vector)).intValue;
        final int i = ((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        int j1 = 0;
        int i1 = 0;
        boolean flag = false;
        boolean flag1 = false;
        if (lastArg != null)
        {
            j1 = ((Data)lastArg).intValue;
            i1 = ((Data)Sender.popArg(vector)).intValue;
            lastArg = Sender.popArg(vector);
            if (lastArg != null)
            {
                flag = ((Data)lastArg).boolValue;
                // Example: a script mode of 3 gives mode 2; without one, the mode stays 0.
                if ((lastArg = Sender.popArg(vector)) != null)
                    k = ((Data)lastArg).intValue - 1;
            }
            if ((lastArg = Sender.popArg(vector)) != null)
                flag1 = ((Data)lastArg).boolValue;
        }
        Tween tween;
        (tween = GameState.effects.create(k1)).setPosition(l, i);
        tween.setMode(k);
        if (flag1)
            tween.mirror();
        // The destination and finish callback are applied only when the tween reports moving or
        // the script waits; otherwise the effect stays where it was created.
        if (tween.moving || flag)
        {
            if (flag)
                setWaiting(true, Integer.MAX_VALUE);
            final Runnable step = flag ? new Runnable() {

                public final void run()
                {
                    setWaiting(false, 0);
                }
            } : null;
            tween.moveTo(j1, i1);
            tween.setCallback(new Callback() {

                public final byte getType()
                {
                    return 0;
                }

                public final void onStart()
                {
                }

                // The callback reports the effect's start point as its target.
                public final int getTargetX()
                {
                    return l;
                }

                public final int getTargetY()
                {
                    return i;
                }

                public final void onFinish()
                {
                    if (step != null)
                        step.run();
                }
            });
        }
        spriteLayer.add(tween);
    }

    /**
     * The new GameScreen replaces the stage, so previousScreen is dropped. The map is up when
     * push returns, so the script goes on at the next update.
     */
    private void changeMap(Vector vector) {
        lastArg = Sender.popArg(vector);
        Config.mapId = ((Data)lastArg).intValue;
        // Optional x and y centre the camera before the new GameScreen is pushed.
        if ((lastArg = Sender.popArg(vector)) != null)
        {
            int k = ((Data)lastArg).intValue;
            lastArg = Sender.popArg(vector);
            int i = ((Data)lastArg).intValue;
            followCamera.centerOn(k, i);
        }
        previousScreen = null;
        stage.clear();
        stage.push(new GameScreen(), true);
        setWaiting(true, 0);
        System.gc();
    }

    /**
     * Arguments: type, team, level, then four values passed to bounds.set in order; none of them
     * is optional.
     */
    private void spawnGroupByType(Vector vector) {
        SpawnInfo spawninfo;
        (spawninfo = new SpawnInfo()).type = (short)((Data)Sender.popArg(vector)).intValue;
        spawninfo.team = (byte)((Data)Sender.popArg(vector)).intValue;
        spawninfo.level = (short)((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        int i = ((Data)lastArg).intValue;
        int j = ((Data)Sender.popArg(vector)).intValue;
        int k = ((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        int l = ((Data)lastArg).intValue;
        spawninfo.bounds.set(i, j, k, l);
        AppMain.gameState.spawn(spawninfo);
    }

    /**
     * Arguments are x, y and the image name; the image stays on screen until command 218 or
     * dispose.
     */
    private void loadImage(Vector vector) {
        imageX = ((Data)Sender.popArg(vector)).intValue;
        imageY = ((Data)Sender.popArg(vector)).intValue;
        image = MathUtil.loadImage(Sender.popArg(vector).toString());
        showImage = true;
    }

    /**
     * Arguments: x, y, a value that both PageTurner and the line count use, the text, lines per
     * page, an optional value defaulting to 200 and an optional wait flag. Without the wait, the
     * text is shown and paint drops it once finished. With it, update turns the pages and ends an
     * endless wait after the last page.
     */
    private void showPagedText(Vector vector) {
        lastArg = Sender.popArg(vector);
        offsetX = ((Data)lastArg).intValue;
        offsetY = ((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        int i = ((Data)lastArg).intValue;
        RichText textblock = new RichText((lastArg = Sender.popArg(vector)).toString(), 0xfffff);
        int j1 = ((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        int k = lastArg == null ? 200 : ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        boolean flag = lastArg == null ? false : ((Data)lastArg).boolValue;
        if (waiting = flag)
        {
            actorActive = true;
            timerRunning = false;
            setWaiting(flag, Integer.MAX_VALUE);
        }
        actor = new PageTurner(textblock, i, 1, j1, k, false, actorActive);
        if (actorActive)
        {
            // number of pages, rounded up
            int l;
            // Example: 7 lines at 3 per page leave a remainder, so hitTarget is 7 / 3 + 1 = 3.
            hitTarget = (l = MathUtil.lineCount(textblock, i)) % j1 != 0 ? l / j1 + 1 : l / j1;
            hitCount = 0;
        }
        hasActor = true;
    }

    /**
     * Takes an optional flag, true when omitted. Actors are collected only when the list is empty,
     * so repeated hides reuse the same list. A show sets visibility on the listed actors and then
     * empties the list, so the next hide collects afresh.
     */
    private void setActorsVisible(Vector vector) {
        lastArg = Sender.popArg(vector);
        boolean flag = lastArg != null ? ((Data)lastArg).boolValue : true;
        if (pendingSprites.size() == 0)
            AppMain.gameState.collectActors(pendingSprites, true);
        for (int k = 0; k < pendingSprites.size(); k++)
            ((Actor2)pendingSprites.elementAt(k)).visible = flag;

        if (flag)
            pendingSprites.removeAllElements();
    }

    /**
     * Actor id and frame, then an optional x and y that move the actor.
     */
    private void setActorFrame(Vector vector) {
        lastArg = Sender.popArg(vector);
        int k = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        Actor2 actor2 = stage.getActor(k);
        actor2.setFrame(((Data)lastArg).intValue);
        lastArg = Sender.popArg(vector);
        if (lastArg != null)
        {
            k = ((Data)lastArg).intValue;
            lastArg = Sender.popArg(vector);
            int i = ((Data)lastArg).intValue;
            actor2.setPosition(k, i);
        }
    }

    /**
     * Takes the four bounds values first, then level and type, then an optional team flag (true
     * gives team 2, false team 1) and an optional delay. If the team is omitted, it stays as new
     * SpawnInfo() left it.
     */
    private void spawnGroupByArea(Vector vector) {
        SpawnInfo spawninfo = new SpawnInfo();
        lastArg = Sender.popArg(vector);
        int k = ((Data)lastArg).intValue;
        int i = ((Data)Sender.popArg(vector)).intValue;
        int j = ((Data)Sender.popArg(vector)).intValue;
        lastArg = Sender.popArg(vector);
        int l = ((Data)lastArg).intValue;
        spawninfo.bounds.set(k, i, j, l);
        lastArg = Sender.popArg(vector);
        spawninfo.level = (short)((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        spawninfo.type = (short)((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        if (lastArg != null)
            spawninfo.team = ((Data)lastArg).boolValue ? (byte)2 : (byte)1;
        lastArg = Sender.popArg(vector);
        if (lastArg != null)
            spawninfo.delay = (short)((Data)lastArg).intValue;
        AppMain.gameState.spawn(spawninfo);
    }

    /**
     * The score is cast to a short.
     */
    private void setScore(Vector vector) {
        Config.score = (short)((Data)Sender.popArg(vector)).intValue;
    }

    /**
     * An optional first flag (default true) goes to Transition, and an optional second flag, read
     * only after the first, picks 3 over 4. Any fade-out still running is replaced.
     */
    private void startFadeOut(Vector vector) {
        lastArg = Sender.popArg(vector);
        hasFadeOut = true;
        boolean flag = true;
        boolean flag1 = false;
        if (lastArg != null)
        {
            flag = ((Data)lastArg).boolValue;
            lastArg = Sender.popArg(vector);
            if (lastArg != null)
                flag1 = ((Data)lastArg).boolValue;
        }
        fadeOut = new Transition(flag, flag1 ? 3 : 4, 0x50d88519);
    }

    /**
     * flag is true for command 208 and false for 239, and both take an optional first flag
     * (default true). For 239 there follow an optional number, a digit string, and an optional
     * flag that sets fadeLate. For 208, an optional flag maps to 1 or 0, and the third Transition
     * value stays 0.
     */
    private void startFadeIn(Vector vector, boolean flag) {
        lastArg = Sender.popArg(vector);
        hasFadeIn = true;
        boolean flag1 = true;
        int k = 0;
        int i = 0;
        if (lastArg != null)
        {
            flag1 = ((Data)lastArg).boolValue;
            lastArg = Sender.popArg(vector);
            if (!flag)
            {
                if (lastArg != null)
                    k = ((Data)lastArg).intValue;
                // The string is written without the 0x prefix, which is added here before parsing.
                if ((lastArg = Sender.popArg(vector)) != null)
                    i = MathUtil.parseInt("0x" + lastArg.toString());
                if ((lastArg = Sender.popArg(vector)) != null)
                    fadeLate = ((Data)lastArg).boolValue;
            } else
            {
                k = 0;
                if (lastArg != null)
                    k = ((Data)lastArg).boolValue ? 1 : 0;
            }
        }
        fadeIn = new Transition(flag1, k, i);
    }

    /**
     * With no arguments, the party is emptied. Otherwise it takes a mode (1 adds, 2 removes, any
     * other value does nothing), an actor id and an optional flag that makes the change to
     * temporary membership.
     */
    private void changeParty(Vector vector) {
        lastArg = Sender.popArg(vector);
        if (lastArg == null)
        {
            GameState.party.clear();
            return;
        }
        int k = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        Actor2 actor2 = stage.getActor(((Data)lastArg).intValue);
        lastArg = Sender.popArg(vector);
        boolean flag = false;
        if (lastArg != null)
            flag = ((Data)lastArg).boolValue;
        switch (k)
        {
        case 1:
            if (flag)
                GameState.party.addTemporaryMember(actor2);
            else
                GameState.party.addMember(actor2);
            break;

        case 2:
            if (flag)
                GameState.party.removeTemporaryMember(actor2);
            else
                GameState.party.removeMember(actor2);
            break;
        }
    }

    /**
     * Takes a timer id and an optional operation, 0 when omitted: 0 starts, 1 stops, 2 pauses and
     * 3 resumes; other values do nothing.
     */
    private void controlTimer(Vector vector) {
        lastArg = Sender.popArg(vector);
        int k = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        int i = lastArg != null ? ((Data)lastArg).intValue : 0;
        ScriptTimer timer = GameState.timers.getTimer(k);
        switch (i)
        {
        case 0:
            timer.start();
            break;

        case 1:
            timer.stop();
            break;

        case 2:
            timer.pause();
            break;

        case 3:
            timer.resume();
            break;
        }
    }

    /**
     * The first argument picks what changes and the second is the amount or index. Kind 0 sets
     * timer i to a third value, 1 adds i to gold, 2 recruits i, and 3 adds a third value to
     * attribute i; other kinds do nothing.
     */
    private void changeValue(Vector vector) {
        lastArg = Sender.popArg(vector);
        int k = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        int i = ((Data)lastArg).intValue;
        switch (k)
        {
        case 0:
            lastArg = Sender.popArg(vector);
            int j = ((Data)lastArg).intValue;
            GameState.timers.set(i, j);
            break;

        case 1:
            Config.gold += i;
            break;

        case 2:
            GameState.party.recruit(i, false);
            break;

        case 3:
            lastArg = Sender.popArg(vector);
            int l = ((Data)lastArg).intValue;
            // Attribute numbers are 1-based, and the sum is capped at 3000 with no lower bound, so
            // 2950 plus 100 gives 3000.
            GameState.attributes[i - 1] += l;
            if (GameState.attributes[i - 1] >= 3000)
                GameState.attributes[i - 1] = 3000;
            break;
        }
    }

    /**
     * Takes the new player id, then an optional facing and, only after a facing, an optional lock
     * flag.
     */
    private void switchPlayer(Vector vector) {
        lastArg = Sender.popArg(vector);
        int k = ((Data)lastArg).intValue;
        if (k != Config.playerId)
        {
            // the new player actor takes over the old one's place and status
            Config.playerId = (byte)k;
            stage.actorLayer.remove(GameState.player);
            Actor2 actor2;
            (actor2 = stage.getActor(k)).reset();
            actor2.visible = true;
            actor2.setPosition(GameState.player.getX(), GameState.player.getY());
            actor2.setFacing(GameState.player.facing);
            stage.actorLayer.add(actor2);
            // Reassigned last, because the lines above read the old player's position and facing.
            GameState.player = actor2;
        }
        lastArg = Sender.popArg(vector);
        if (lastArg != null)
        {
            Config.playerFacing = (byte)((Data)lastArg).intValue;
            if ((lastArg = Sender.popArg(vector)) != null)
                Config.playerLocked = ((Data)lastArg).boolValue;
        }
    }

    /**
     * Actor id, then the level given to that actor's member.
     */
    private void setActorLevel(Vector vector) {
        lastArg = Sender.popArg(vector);
        int k = ((Data)lastArg).intValue;
        lastArg = Sender.popArg(vector);
        int i = ((Data)lastArg).intValue;
        stage.getActor(k).member.setLevel(i);
    }

    /**
     * Returns the actor's member level wrapped in Data, for command 246.
     */
    private Object getActorLevel(Vector vector) {
        lastArg = Sender.popArg(vector);
        int j = ((Data)lastArg).intValue;
        return new Data(stage.getActor(j).member.level);
    }
}
