/*
 * Runs one level of a touch game and the screens around it: an option picker, a bar sequence drawn
 * by SceneRenderer, play, a pause menu with sound and quit dialogs, and win and defeat result
 * screens. The scene field picks the active screen, with -1 meaning play, and draw, handleTouch
 * and update each switch on it, while subMode picks the dialog inside scene 0. During play, held
 * touches move and trigger the avatar, the TargetSpawner updates and draws targets, and a HUD
 * shows health, score, the chosen item and its energy. setGameType and setLevel must be called
 * before enterGame, because enterGame reads the store chosen by gameType and builds the level at
 * levelIndex. Score, the two unlock flags and level progress live in one of three stores chosen by
 * gameType, and they are written back when the scene is left.
 */
package com.bf.canvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.allinone.bftool.Tools;
import com.allinone.bftool.canvas.BaseCanvas;
import com.allinone.bftool.data.DataParser;
import com.allinone.bftool.graphics.Collision;
import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.res.ImageCache;
import com.bf.app.BFFAActivity;
import com.bf.graphics.AnimationTables;
import com.bf.graphics.InputState;
import com.bf.graphics.MenuButtons;
import com.bf.graphics.SceneRenderer;
import com.bf.graphics.UiTables;
import com.bf.actor.Avatar;
import com.bf.targets.TargetSpawner;
import com.bf.sound.SoundIds;
import com.bf.sound.SoundManager;
import com.bf.state.GameFlags;
import com.bf.storage.GameStore1;
import com.bf.storage.GameStore2;
import com.bf.storage.GameStore3;

import java.util.ArrayList;

public final class GameScene extends BaseCanvas
{
  /**
   * Chooses what scene 0 shows and handles: -1 the four-entry menu, 1 the sound yes/no dialog, 2 a
   * screen closed by cancel, 3 the quit confirmation; 0 draws and handles nothing extra.
   */
  private int subMode;
  public final String tag = "GameCanvas";
  /**
   * Set to 30 by enterGame; the stored layer advances only while levelIndex is below levelCount -
   * 1.
   */
  private int levelCount;
  /**
   * The real score, raised through addGoal and written to the store when the scene is left;
   * shownScore only trails it for display.
   */
  private int goalScore;
  private int shownScore;
  /**
   * Starts at 100 in enterGame, is lowered by reduceHealth and becomes the third result row on a
   * win.
   */
  private int healthLeft;
  private int levelIndex;
  /**
   * Random index into UiTables.backgroundIds, picked once per enterGame; that image id also goes
   * into the extra sprite list so it is loaded and released with the rest.
   */
  private int backgroundIndex;
  private int subState;
  /**
   * Values 0, 1 and 2 pick GameStore1, GameStore2 and GameStore3 for every read and write; any
   * other value reads as 0 and writes nothing.
   */
  private int gameType;
  /**
   * Image ids loaded by enterGame and released by releaseAll, together with the logo, weapon icon
   * and icon ids added there.
   */
  private int[] imageIds = { 9, 21, 22, 24, 26, 48, 59, 60, 61, 62, 63, 67, 68, 95, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 162, 180, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203, 206, 207, 210, 211, 212, 213, 214, 215, 216, 220, 223, 224, 225, 226, 227, 228, 229 };
  private int[] extraIds = { };
  public Avatar avatar;
  public TargetSpawner targetSpawner;
  /**
   * -1 runs play through the default branch of draw, handleTouch and update; other values select
   * the menu, result, story, option and bar screens.
   */
  private int scene;
  private final int EMPTY = -1;
  private final int STATE_IDLE = 0;
  private final int STATE_ONE = 1;
  private final int SLOT_NONE = -1;
  private final int SLOT_IDLE = 0;
  private final int SLOT_ONE = 1;
  private final int SLOT_TWO = 2;
  private final int SLOT_THREE = 3;
  private final int SLOT_FOUR = 4;
  private final int SLOT_FIVE = 5;
  private final int SLOT_SIX = 6;
  private final int OPTION_NONE = -1;
  private final int OPTION_ZERO = 0;
  private final int OPTION_ONE = 1;
  private final int OPTION_TWO = 2;
  private final int OPTION_THREE = 3;
  /**
   * Each row holds centre x, centre y, width and height of one pause menu entry.
   */
  private int[][] menuButtons = new int[4][4];
  /**
   * Each row holds x, y and the value drawn on the win screen: target total, percentage and
   * remaining health.
   */
  private int[][] resultRows = new int[3][3];
  /**
   * Updated only while a finger is down, so a hit test on a later frame uses the last touched
   * point.
   */
  private int touchX;
  private int touchY;
  /**
   * Columns are centre x, centre y, width, height, the raw item id from the store's groupA, and
   * the compacted item id that draw, touch handling and energy use.
   */
  private int[][] slotCards = new int[4][6];
  /**
   * Index of the card whose compacted id is the active item; reset to 0 by initSlotCards.
   */
  private int selectedSlot;
  private int stepCounter;
  /**
   * One counter per item id, indexed by slotCards[...][5], filled from
   * AnimationTables.defaultEnergy by refillEnergy.
   */
  private int[] energy = new int[14];
  /**
   * 0 hides the full-screen red flash, 1 raises flashAlpha and 2 lowers it again.
   */
  private int flashPhase;
  private int flashAlpha;
  /**
   * Two 0/1 toggles read from the store's groupC, flipped on the option screen and written back by
   * runModuleAction(3).
   */
  private int[] unlockFlags = new int[2];
  /**
   * Either 0 or 1, used as index into unlockFlags and buttonBoxes.
   */
  private int selectedOption;
  /**
   * Stage of the option-screen animation: 0 slides the title, 1 bobs it, 2 runs the option's
   * timer.
   */
  private int animStep;
  private int[] titlePos = new int[2];
  /**
   * Per option, [0] is the slide start x and [1] the x where the slide stops.
   */
  private int[][] buttonBoxes = new int[2][2];
  private int frameIndex;
  private int loopCount;
  /**
   * timerA and stepA drive option 0's frame animation, timerB and stepB option 1's dot row.
   */
  private int timerA;
  private int stepA;
  private int timerB;
  private int stepB;
  /**
   * 0 shows no play overlay, 1 raises fadeAlpha and 2 lowers it; fadeCount counts the finished
   * pulses.
   */
  private int fadeState;
  private int fadeAlpha;
  private int fadeCount;
  /**
   * Vertical offsets added to the title's y; cycling through them makes a 0, 4, 8 pixel bob.
   */
  private int[] frames = { 0, 4, 8 };
  /**
   * Both lists are cleared and rebuilt in enterGame, so ImageCache.load and ImageCache.release
   * receive the same ids.
   */
  private ArrayList spriteIds = new ArrayList();
  private ArrayList spriteIdsExtra = new ArrayList();

  /**
   * Scene changes go through here so the renderer gets its matching call; values 0, 1, 2, 3, 4 and
   * 6 each trigger one SceneRenderer method, while -1 and 5 only set the field.
   */
  private void setScene(int scene)
  {
    this.scene = scene;
    switch (this.scene)
    {
    case 1:
      SceneRenderer.instance.onStart();
      break;
    case 2:
      SceneRenderer.instance.onPause();
      break;
    case 3:
      SceneRenderer.instance.onResume();
      break;
    case 0:
      SceneRenderer.instance.preload();
      break;
    case 4:
      SceneRenderer.instance.reset();
      break;
    case 6:
      SceneRenderer.instance.initBars();
      break;
    }
  }

  /**
   * Values 1 and 3 set the renderer's selection to 0 and 2 and value 2 calls begin(0); -1 and
   * other values only set the field.
   */
  private void setSubMode(int mode)
  {
    this.subMode = mode;
    switch (this.subMode)
    {
    case 1:
      SceneRenderer.instance.setSelected(0);
      break;
    case 2:
      SceneRenderer.instance.begin(0);
      break;
    case 3:
      SceneRenderer.instance.setSelected(2);
    }
  }

  /**
   * Option 0 comes from a tap on the win screen and can advance the stored layer; option 1 comes
   * from confirm on the defeat screen.
   */
  private void leaveScene(int option)
  {
    // Stores are written before the avatar and targetSpawner are released.
    resetModules(option);
    disposeAll();
    if (option == 0)
    {
      BFFAActivity.instance.setPending(this.gameType);
      // Option 0 hands the game type over before the menu shows. Any other option only starts
      // the level again.
      BFFAActivity.instance.showMenu();
    }
    else
    {
      BFFAActivity.instance.showGame();
    }
  }

  /**
   * The layer and score are set before action 2 saves, so the save includes them; any option other
   * than 0 leaves the layer as it is.
   */
  private void resetModules(int option)
  {
    if (option == 0)
      runModuleAction(0);
    runModuleAction(1);
    runModuleAction(2);
  }

  /**
   * Key 0 reads the stored score, keys 1 and 2 read groupC entries 0 and 1, and key 3 reads the
   * stored layer; any other key or gameType gives 0.
   */
  private int lookupGameValue(int key)
  {
    switch (key)
    {
    case 0:
      switch (this.gameType)
      {
      case 0:
        return GameStore1.instance.getScore();
      case 1:
        return GameStore2.instance.getScore();
      case 2:
        return GameStore3.instance.getScore();
      default:
        return 0;
      }
    case 1:
    case 2:
      switch (this.gameType)
      {
      case 0:
        return GameStore1.instance.getGroupC()[(key - 1)];
      case 1:
        return GameStore2.instance.getGroupC()[(key - 1)];
      case 2:
        return GameStore3.instance.getGroupC()[(key - 1)];
      default:
        return 0;
      }
    case 3:
      switch (this.gameType)
      {
      case 0:
        return GameStore1.instance.getLayer();
      case 1:
        return GameStore2.instance.getLayer();
      case 2:
        return GameStore3.instance.getLayer();
      default:
        return 0;
      }
    }
    return 0;
  }

  private void initLevel()
  {
    // The avatar and targetSpawner are built before anything else, because initSlotCards calls avatar.setType at
    // its end.
    this.avatar = new Avatar();
    this.targetSpawner = new TargetSpawner();
    // Join the level's data row into a comma-separated string
    String data = "";
    // Example: a row {3, 7, 2} becomes "3,7,2", since the last entry is added after the loop
    // without a trailing comma.
    for (int i = 0; i < AnimationTables.levelData[this.levelIndex].length - 1; i++)
      data += AnimationTables.levelData[this.levelIndex][i] + ",";
    data += AnimationTables.levelData[this.levelIndex][(AnimationTables.levelData[this.levelIndex].length - 1)];
    DataParser.instance.parse(Tools.stringUtil.split(data.trim(), ","));
    this.subState = 0;
    // When either unlock flag is already set, the option picker is skipped and the bar sequence
    // (scene 6) starts at once; otherwise scene 5 shows the picker.
    if ((this.unlockFlags[0] == 1) || (this.unlockFlags[1] == 1))
      setScene(6);
    else
      setScene(5);
    this.stepCounter = 0;
    setSubMode(-1);
    this.touchY = 0;
    this.touchX = 0;
    // Starts on the first option that is not yet unlocked; when both are unlocked, selectedOption
    // keeps its previous value.
    if (this.unlockFlags[0] == 0)
      this.selectedOption = 0;
    else if (this.unlockFlags[1] == 0)
      this.selectedOption = 1;
    resetAnimation();
    initMenuButtons();
    initRows();
    initSlotCards();
    // Phase 0 and state 0 clear any flash or fade left over from an earlier level.
    startFlash(0);
    startFade(0);
  }

  /**
   * The title starts at x 211, and both options share that start x. Option 0 slides to 407, taking
   * five steps of 47 (211, 258, 305, 352, 399, then 446 clamped to 407). Option 1 stops at 365
   * after four steps.
   */
  private void resetAnimation()
  {
    this.animStep = 0;
    this.titlePos[0] = 211;
    this.titlePos[1] = 170;
    this.buttonBoxes[0][0] = (this.buttonBoxes[1][0] = this.titlePos[0]);
    this.buttonBoxes[0][1] = 407;
    this.buttonBoxes[1][1] = 365;
    this.frameIndex = 0;
    this.loopCount = 0;
    this.stepB = 0;
    this.timerB = 0;
    this.stepA = 0;
    this.timerA = 0;
  }

  /**
   * Action 0 may advance the layer, 1 stores goalScore, 2 saves the chosen store, 3 stores the
   * unlock flags; the store is picked by gameType.
   */
  private void runModuleAction(int action)
  {
    switch (action)
    {
    case 0:
      // Advances only when this level is the highest one reached. Example: levelIndex 4 with
      // stored layer 4 writes 5. Replaying level 4 while the layer is 7, or finishing level 29 of
      // 30, writes nothing.
      if ((this.levelIndex < this.levelCount - 1) && (this.levelIndex == lookupGameValue(3)))
        switch (this.gameType)
        {
        case 0:
          GameStore1.instance.setLayer(this.levelIndex + 1);
          break;
        case 1:
          GameStore2.instance.setLayer(this.levelIndex + 1);
          break;
        case 2:
          GameStore3.instance.setLayer(this.levelIndex + 1);
        }
      break;
    case 1:
      switch (this.gameType)
      {
      case 0:
        GameStore1.instance.setScore(this.goalScore);
        break;
      case 1:
        GameStore2.instance.setScore(this.goalScore);
        break;
      case 2:
        GameStore3.instance.setScore(this.goalScore);
      }
      break;
    case 2:
      switch (this.gameType)
      {
      case 0:
        GameStore1.instance.saveToDb();
        break;
      case 1:
        GameStore2.instance.saveToDb();
        break;
      case 2:
        GameStore3.instance.saveToDb();
      }
      break;
    case 3:
      switch (this.gameType)
      {
      case 0:
        GameStore1.instance.setGroupC(new int[] { this.unlockFlags[0], this.unlockFlags[1] });
        break;
      case 1:
        GameStore2.instance.setGroupC(new int[] { this.unlockFlags[0], this.unlockFlags[1] });
        break;
      case 2:
        GameStore3.instance.setGroupC(new int[] { this.unlockFlags[0], this.unlockFlags[1] });
      }
      break;
    }
  }

  /**
   * Entries are centred horizontally at y 146, 210, 274 and 338, each 210 by 70, so entry 1 covers
   * y 175 to 245.
   */
  private void initMenuButtons()
  {
    for (int i = 0; i < menuButtons.length; i++)
    {
      menuButtons[i][0] = (SCRN_W / 2);
      menuButtons[i][1] = (146 + i * 64);
      menuButtons[i][2] = 210;
      menuButtons[i][3] = 70;
    }
  }

  /**
   * Rows sit at x 598 and y 198, 248, 298, and their values start at 0 for countHeadshot and
   * computeRewards.
   */
  private void initRows()
  {
    for (int i = 0; i < resultRows.length; i++)
    {
      resultRows[i][0] = 598;
      resultRows[i][1] = (198 + i * 50);
      resultRows[i][2] = 0;
    }
  }

  private void initSlotCards()
  {
    this.selectedSlot = 0;
    for (int i = 0; i < slotCards.length; i++)
    {
      // Cards are 101 wide and touch edge to edge, with centres at x 50, 151, 252 and 353 on y
      // 439.
      slotCards[i][0] = (50 + i * 101);
      slotCards[i][1] = 439;
      slotCards[i][2] = 101;
      slotCards[i][3] = 90;
      int j;
      switch (this.gameType)
      {
      case 0:
        j = GameStore1.instance.getGroupA()[i];
        break;
      case 1:
        j = GameStore2.instance.getGroupA()[i];
        break;
      case 2:
        j = GameStore3.instance.getGroupA()[i];
        break;
      default:
        j = 0;
      }
      slotCards[i][4] = j;
    }
    // Move the filled slots to the front; the remaining ones get -1
    for (int i = 0; i < slotCards.length; i++)
      for (int m = i; ; m++)
      {
        if (slotCards[m][4] >= 0)
        {
          slotCards[i][5] = slotCards[m][4];
          slotCards[m][4] = -1;
          break;
        }
        if (m < slotCards.length - 1)
          continue;
        slotCards[i][5] = -1;
        break;
      }
    // Every item's energy is refilled before the avatar takes its starting item.
    refillEnergy();
    // The avatar starts with the first compacted item, which is -1 when every slot is empty.
    this.avatar.setType(slotCards[0][5]);
  }

  /**
   * Stores the score and saves, without advancing the layer, then frees the level and shows the
   * menu after prepareMenu.
   */
  private void returnToMenu()
  {
    resetModules(2);
    disposeAll();
    BFFAActivity.instance.prepareMenu();
    BFFAActivity.instance.showMenu();
  }

  /**
   * Called on both exits, after the stores are written.
   */
  private void disposeAll()
  {
    this.avatar.release();
    this.targetSpawner.reset();
  }

  /**
   * Phase 1 starts the flash from alpha 20, while phase 0 hides it.
   */
  public final void startFlash(int phase)
  {
    this.flashPhase = phase;
    this.flashAlpha = 20;
  }

  /**
   * Layers in order: background, the scene's content, the red flash, then the scene's buttons, so
   * buttons stay above the flash.
   */
  @Override
  public final void draw(Canvas canvas, Paint paint)
  {
    Drawer.drawImage(canvas, paint, ImageCache.get(UiTables.backgroundIds[this.backgroundIndex]), SCRN_W / 2, SCRN_H / 2, 0);
    switch (this.scene)
    {
    case 0:
      switch (this.subMode)
      {
      case 0:
        break;
      case 1:
      case 3:
        SceneRenderer.instance.drawMenu(canvas, paint);
        break;
      case 2:
        SceneRenderer.instance.drawIntro(canvas, paint);
        break;
      default:
        SceneRenderer.instance.drawBackdrop(canvas, paint);
        Drawer.drawImage(canvas, paint, ImageCache.get(61), SCRN_W / 2, SCRN_H / 2, 0);
        Drawer.drawImage(canvas, paint, ImageCache.get(62), SCRN_W / 2, SCRN_H / 2, 0);
      }
      break;
    case 1:
      Drawer.drawImage(canvas, paint, ImageCache.get(1), SCRN_W / 2, SCRN_H / 2, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(141), 161, 271, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(212), SCRN_W / 2, 0, 1);
      Drawer.drawImage(canvas, paint, ImageCache.get(213), SCRN_W / 2, SCRN_H, 2);
      Drawer.drawImage(canvas, paint, ImageCache.get(142), 545, 213, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(144), 485, 245, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(143), 660, 245, 0);
      for (int i = 0; i < this.resultRows.length; i++)
        Drawer.drawNumber(canvas, paint, ImageCache.get(145), this.resultRows[i][2], this.resultRows[i][0], this.resultRows[i][1], 0, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(67), 726, 408, 0);
      break;
    case 5:
      Drawer.drawImage(canvas, paint, ImageCache.get(226), SCRN_W / 2, SCRN_H / 2, 0);
      // An extra marker shows when the current option's flag is set, so confirm visibly toggles
      // it.
      if (this.unlockFlags[this.selectedOption] == 1)
        Drawer.drawImage(canvas, paint, ImageCache.get(227), SCRN_W / 2 - 152, SCRN_H / 2 + 54, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(229), 84, 240, 0);
      Drawer.drawImageFlipped(canvas, paint, ImageCache.get(229), 716, 240, 0, 4);
      switch (this.selectedOption)
      {
      case 1:
        // Draws stepB dots, 12 pixels apart, from x 422.
        for (int i = 0; i < this.stepB; i++)
          Drawer.drawImage(canvas, paint, ImageCache.get(220), 422 + i * 12, 238, 0);
        Drawer.drawImage(canvas, paint, ImageCache.get(112), SCRN_W / 2, 224, 0);
        Drawer.drawImage(canvas, paint, ImageCache.get(202), 358, 196, 0);
        break;
      case 0:
        Drawer.drawFrame(canvas, paint, ImageCache.get(228), SCRN_W / 2, 214, this.stepA, 6);
        Drawer.drawImage(canvas, paint, ImageCache.get(206), SCRN_W / 2 + 8, 184, 3);
        Drawer.drawImage(canvas, paint, ImageCache.get(206), SCRN_W / 2 - 8, 184, 4);
        Drawer.drawImageFlipped(canvas, paint, ImageCache.get(206), SCRN_W / 2, 176, 2, 1);
        Drawer.drawImageFlipped(canvas, paint, ImageCache.get(206), SCRN_W / 2, 192, 1, 1);
      }
      // frameIndex picks the 0, 4 or 8 pixel offset, so the bob stage moves the title down and
      // back.
      Drawer.drawImage(canvas, paint, ImageCache.get(68), this.titlePos[0], this.titlePos[1] + this.frames[this.frameIndex], 0);
      break;
    case 6:
      SceneRenderer.instance.drawBars(canvas, paint);
      break;
    case 2:
      Drawer.drawImage(canvas, paint, ImageCache.get(1), SCRN_W / 2, SCRN_H / 2, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(146), 172, 283, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(212), SCRN_W / 2, 0, 1);
      Drawer.drawImage(canvas, paint, ImageCache.get(213), SCRN_W / 2, SCRN_H, 2);
      Drawer.drawImage(canvas, paint, ImageCache.get(147), 610, 179, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(148), 611, 173, 0);
      Drawer.drawImage(canvas, paint, ImageCache.get(149), 611, 250, 0);
      break;
    case 3:
      SceneRenderer.instance.onStop();
      break;
    case 4:
      SceneRenderer.instance.drawStory(canvas, paint);
      break;
    default:
      switch (this.subState)
      {
      case 0:
        this.targetSpawner.drawTargets(canvas, paint);
        this.avatar.draw(canvas, paint);
        // The fade overlay covers targets and avatar but sits under the HUD drawn after it.
        if (this.fadeState != 0)
        {
          paint.setColor(Color.RED);
          paint.setStyle(Paint.Style.FILL);
          paint.setAlpha(this.fadeAlpha);
          canvas.drawRect(0.0F, 0.0F, SCRN_W, SCRN_H, paint);
          paint.setAlpha(255);
        }
        SceneRenderer.instance.drawScroll(canvas, paint);
        Drawer.drawImage(canvas, paint, ImageCache.get(210), 0, 0, 5);
        Drawer.drawNumber(canvas, paint, ImageCache.get(214), this.targetSpawner.getRemaining(), 78, 48, 0, 0);
        Drawer.drawImage(canvas, paint, ImageCache.get(207), SCRN_W, 0, 6);
        Drawer.drawImage(canvas, paint, ImageCache.get(60), 282, 36, 0);
        Drawer.drawNumber(canvas, paint, ImageCache.get(59), this.healthLeft, 310, 36, 0, 3);
        Drawer.drawImage(canvas, paint, ImageCache.get(48), 528, 36, 0);
        Drawer.drawNumber(canvas, paint, ImageCache.get(59), this.shownScore, 551, 36, 0, 3);
        Drawer.drawImage(canvas, paint, ImageCache.get(223), SCRN_W / 2, SCRN_H, 2);
        // The icon and energy follow the selected card's compacted id.
        Drawer.drawImage(canvas, paint, ImageCache.get(UiTables.weaponIconIds[this.slotCards[this.selectedSlot][5]]), 95, 343, 0);
        // Above 4 the energy is shown as one pip with a number; otherwise one pip per unit, 15
        // pixels apart. For example, 3 gives pips at x 125, 140 and 155.
        if (this.energy[this.slotCards[this.selectedSlot][5]] > 4)
        {
          Drawer.drawImage(canvas, paint, ImageCache.get(220), 125, 352, 4);
          Drawer.drawImage(canvas, paint, ImageCache.get(215), 143, 354, 4);
          Drawer.drawNumber(canvas, paint, ImageCache.get(216), this.energy[this.slotCards[this.selectedSlot][5]], 148, 354, 0, 3);
        }
        else
        {
          for (int i = 0; i < this.energy[this.slotCards[this.selectedSlot][5]]; i++)
            Drawer.drawImage(canvas, paint, ImageCache.get(220), 125 + i * 15, 352, 4);
        }
        Drawer.drawImage(canvas, paint, ImageCache.get(202), 45, 336, 0);
        // Only cards holding an item are drawn; compaction puts them first.
        for (int i = 0; i < this.slotCards.length; i++)
        {
          if (this.slotCards[i][5] < 0)
            continue;
          Drawer.drawImage(canvas, paint, ImageCache.get(211), this.slotCards[i][0], this.slotCards[i][1], 0);
          Drawer.drawImage(canvas, paint, ImageCache.get(UiTables.weaponIconIds[this.slotCards[i][5]]), this.slotCards[i][0], this.slotCards[i][1], 0);
        }
      case 1:
      }
      break;
    }
    // Drawn after the scene, so the red flash tints everything but the buttons.
    if (this.flashPhase != 0)
    {
      paint.setColor(Color.RED);
      paint.setStyle(Paint.Style.FILL);
      paint.setAlpha(this.flashAlpha);
      canvas.drawRect(0.0F, 0.0F, SCRN_W, SCRN_H, paint);
      paint.setAlpha(255);
    }
    // A second pass draws each scene's buttons on top; they match the buttons handled in
    // handleTouch.
    switch (this.scene)
    {
    case 0:
      switch (this.subMode)
      {
      case 0:
        break;
      case 1:
        MenuButtons.instance.confirm.draw(canvas, paint);
        MenuButtons.instance.cancel.draw(canvas, paint);
        break;
      case 2:
        MenuButtons.instance.cancel.draw(canvas, paint);
        break;
      case 3:
        MenuButtons.instance.confirm.draw(canvas, paint);
        MenuButtons.instance.cancel.draw(canvas, paint);
        break;
      default:
        MenuButtons.instance.select.draw(canvas, paint);
      }
      break;
    case 1:
      MenuButtons.instance.select.draw(canvas, paint);
      break;
    case 4:
      MenuButtons.instance.select.draw(canvas, paint);
      break;
    case 5:
      MenuButtons.instance.left.draw(canvas, paint);
      MenuButtons.instance.right.draw(canvas, paint);
      MenuButtons.instance.confirm.draw(canvas, paint);
      MenuButtons.instance.cancel.draw(canvas, paint);
      break;
    case 3:
      MenuButtons.instance.cancel.draw(canvas, paint);
      break;
    case 2:
      MenuButtons.instance.confirm.draw(canvas, paint);
      MenuButtons.instance.cancel.draw(canvas, paint);
      break;
    case 6:
      break;
    default:
      switch (this.subState)
      {
      case 0:
        MenuButtons.instance.shop.draw(canvas, paint);
        MenuButtons.instance.left.draw(canvas, paint);
        MenuButtons.instance.right.draw(canvas, paint);
        MenuButtons.instance.select.draw(canvas, paint);
      case 1:
      }
      break;
    }
  }

  @Override
  public final void handleTouch()
  {
    // The shared InputState is ticked only outside play, where the touch buttons are used.
    if (this.scene != -1)
    {
      if (this.touchPoints.get(0) != null)
        InputState.instance.touching = true;
      else
        InputState.instance.touching = false;
      InputState.instance.tick();
    }
    if (this.touchPoints.get(0) != null)
    {
      this.touchX = ((Point)this.touchPoints.get(0)).x;
      this.touchY = ((Point)this.touchPoints.get(0)).y;
    }
    switch (this.scene)
    {
    case 0:
      switch (this.subMode)
      {
      case 0:
        break;
      case 1:
        // Bounds are set before every handle call because the same button objects sit at other
        // places in other scenes; the else chain lets only one button react per frame.
        MenuButtons.instance.confirm.setBounds(93, 404, 120, 120);
        MenuButtons.instance.confirm.handle(this.touchPoints);
        if (MenuButtons.instance.confirm.isClicked())
        {
          GameFlags.soundOn = true;
          GameFlags.musicOn = true;
          SoundManager.instance.loadSounds();
          SoundManager.instance.playMusic();
          setSubMode(-1);
        }
        else
        {
          MenuButtons.instance.cancel.setBounds(708, 404, 120, 120);
          MenuButtons.instance.cancel.handle(this.touchPoints);
          if (MenuButtons.instance.cancel.isClicked())
          {
            GameFlags.soundOn = false;
            GameFlags.musicOn = false;
            SoundManager.instance.stopMusic();
            SoundManager.instance.stopAllSounds();
            SoundManager.instance.release();
            setSubMode(-1);
          }
        }
        break;
      case 2:
        MenuButtons.instance.cancel.setBounds(738, 449, 140, 80);
        MenuButtons.instance.cancel.handle(this.touchPoints);
        if (MenuButtons.instance.cancel.isClicked())
          setSubMode(-1);
        break;
      case 3:
        MenuButtons.instance.confirm.setBounds(93, 404, 120, 120);
        MenuButtons.instance.confirm.handle(this.touchPoints);
        if (MenuButtons.instance.confirm.isClicked())
          returnToMenu();
        else
        {
          MenuButtons.instance.cancel.setBounds(708, 404, 120, 120);
          MenuButtons.instance.cancel.handle(this.touchPoints);
          if (MenuButtons.instance.cancel.isClicked())
            setSubMode(-1);
        }
        break;
      default:
        // Select covers the 230 by 300 middle area, and the touch point then picks the menu entry
        // under it.
        MenuButtons.instance.select.setBounds(SCRN_W / 2, SCRN_H / 2, 230, 300);
        MenuButtons.instance.select.handle(this.touchPoints);
        if (MenuButtons.instance.select.isClicked())
          for (int i = 0; i < this.menuButtons.length; i++)
          {
            // Rows store centres, so half of the width and height is subtracted to get the
            // top-left corner for the 1 by 1 point test.
            if (!Collision.intersects(this.touchX, this.touchY, 1, 1, this.menuButtons[i][0] - this.menuButtons[i][2] / 2, this.menuButtons[i][1] - this.menuButtons[i][3] / 2, this.menuButtons[i][2], this.menuButtons[i][3]))
              continue;
            // Entry 0 goes back to play; entries 1 to 3 open the dialog with the same subMode
            // number.
            if (i == 0)
            {
              setSubMode(-1);
              setScene(-1);
            }
            else
            {
              setSubMode(i);
            }
            break;
          }
      }
      break;
    case 1:
      // The whole screen is the button, so any tap leaves the win screen.
      MenuButtons.instance.select.setBounds(SCRN_W / 2, SCRN_H / 2, SCRN_W, SCRN_H);
      MenuButtons.instance.select.handle(this.touchPoints);
      if (MenuButtons.instance.select.isClicked())
        leaveScene(0);
      break;
    case 4:
      MenuButtons.instance.select.setBounds(SCRN_W / 2, SCRN_H / 2, SCRN_W, SCRN_H);
      MenuButtons.instance.select.handle(this.touchPoints);
      if (MenuButtons.instance.select.isClicked())
        setScene(5);
      break;
    case 2:
      MenuButtons.instance.confirm.setBounds(611, 173, 300, 100);
      MenuButtons.instance.confirm.handle(this.touchPoints);
      if (MenuButtons.instance.confirm.isClicked())
      {
        leaveScene(1);
      }
      else
      {
        MenuButtons.instance.cancel.setBounds(611, 250, 300, 100);
        MenuButtons.instance.cancel.handle(this.touchPoints);
        if (MenuButtons.instance.cancel.isClicked())
          returnToMenu();
      }
      break;
    case 3:
      MenuButtons.instance.cancel.setBounds(602, 443, 255, 100);
      MenuButtons.instance.cancel.handle(this.touchPoints);
      if (MenuButtons.instance.cancel.isClicked())
        returnToMenu();
      break;
    case 6:
      break;
    case 5:
      MenuButtons.instance.left.setBounds(84, 240, 170, 150);
      MenuButtons.instance.left.handle(this.touchPoints);
      if (MenuButtons.instance.left.isClicked())
      {
        // 1 - x flips 0 and 1, so both arrows do the same thing with two options; resetAnimation
        // restarts the slide toward the new option's stop x.
        this.selectedOption = (1 - this.selectedOption);
        resetAnimation();
      }
      else
      {
        MenuButtons.instance.right.setBounds(716, 240, 170, 150);
        MenuButtons.instance.right.handle(this.touchPoints);
        if (MenuButtons.instance.right.isClicked())
        {
          this.selectedOption = (1 - this.selectedOption);
          resetAnimation();
        }
        else
        {
          MenuButtons.instance.confirm.setBounds(282, 294, 200, 110);
          MenuButtons.instance.confirm.handle(this.touchPoints);
          if (MenuButtons.instance.confirm.isClicked())
          {
            // Flips only the shown option's flag; nothing is stored until cancel.
            this.unlockFlags[this.selectedOption] = (1 - this.unlockFlags[this.selectedOption]);
          }
          else
          {
            MenuButtons.instance.cancel.setBounds(518, 294, 200, 110);
            MenuButtons.instance.cancel.handle(this.touchPoints);
            if (MenuButtons.instance.cancel.isClicked())
            {
              // The flags are stored, then the store is saved, and the bar sequence leads into
              // play.
              runModuleAction(3);
              runModuleAction(2);
              setScene(6);
            }
          }
        }
      }
      break;
    default:
      switch (this.subState)
      {
      case 0:
        // The top-right button opens the pause menu (scene 0).
        MenuButtons.instance.shop.setBounds(752, 36, 150, 85);
        MenuButtons.instance.shop.handle(this.touchPoints);
        if (MenuButtons.instance.shop.isClicked())
        {
          setScene(0);
        }
        else
        {
          // The right button covers the whole card strip, and the loop then picks the first filled
          // card under the touch.
          MenuButtons.instance.right.setBounds(212, 429, 424, 103);
          MenuButtons.instance.right.handle(this.touchPoints);
          if (MenuButtons.instance.right.isClicked())
          {
            for (int j = 0; j < this.slotCards.length; j++)
            {
              if (this.slotCards[j][5] < 0)
                continue;
              if (!Collision.intersects(this.touchX, this.touchY, 1, 1, this.slotCards[j][0] - this.slotCards[j][2] / 2, this.slotCards[j][1] - this.slotCards[j][3] / 2, this.slotCards[j][2], this.slotCards[j][3]))
                continue;
              this.selectedSlot = j;
              // Switching cards sets the avatar's item and resets its animation.
              this.avatar.setType(this.slotCards[j][5]);
              this.avatar.resetAnim();
              break;
            }
          }
          else
          {
            // The left button sits over the item icon and energy display.
            MenuButtons.instance.left.setBounds(92, 317, 184, 120);
            MenuButtons.instance.left.handle(this.touchPoints);
            if (MenuButtons.instance.left.isClicked())
            {
              this.avatar.reload();
            }
            else
            {
              // The play area is full width, 299 tall and centred at y 228, above the card strip.
              MenuButtons.instance.select.setBounds(SCRN_W / 2, 228, SCRN_W, 299);
              MenuButtons.instance.select.handle(this.touchPoints);
              // Aiming follows the finger for as long as it is held. On any frame without a hold,
              // the avatar animation is reset.
              if (MenuButtons.instance.select.isHeld())
              {
                this.avatar.setPosition(this.touchX, this.touchY);
                this.avatar.trigger();
              }
              else
              {
                this.avatar.resetAnim();
              }
            }
          }
        }
      case 1:
      }
      break;
    }
  }

  /**
   * State 1 begins three red pulses during play, while 0 stops them.
   */
  public final void startFade(int state)
  {
    this.fadeState = state;
    this.fadeAlpha = 0;
    this.fadeCount = 0;
  }

  @Override
  public final void update()
  {
    // The displayed score moves one point per tick. Example: goal 105 with 100 shown takes five
    // ticks.
    if (this.goalScore > this.shownScore)
      this.shownScore += 1;
    if (this.goalScore < this.shownScore)
      this.shownScore -= 1;
    // Flash example: alpha rises by 20 from 20 to 200 in nine ticks, then falls back to 20 in nine
    // more, and phase 0 hides it.
    switch (this.flashPhase)
    {
    case 1:
      this.flashAlpha += 20;
      if (this.flashAlpha >= 200)
      {
        this.flashAlpha = 200;
        this.flashPhase += 1;
      }
      break;
    case 2:
      this.flashAlpha -= 20;
      if (this.flashAlpha <= 20)
      {
        this.flashAlpha = 20;
        this.flashPhase = 0;
      }
      break;
    case 0:
    }
    switch (this.scene)
    {
    case 0:
      switch (this.subMode)
      {
      case 1:
      case 2:
      case 3:
      }
      break;
    case 5:
      switch (this.animStep)
      {
      case 0:
        // Slides the title right until it passes the option's stop x, then clamps it there.
        this.titlePos[0] += 47;
        if (this.titlePos[0] >= this.buttonBoxes[this.selectedOption][1])
        {
          this.titlePos[0] = this.buttonBoxes[this.selectedOption][1];
          this.animStep += 1;
        }
        break;
      case 1:
        // Three cycles of three offsets take nine ticks; the tenth tick moves on to the timer
        // stage.
        if (this.loopCount < 3)
        {
          this.frameIndex += 1;
          if (this.frameIndex > this.frames.length - 1)
          {
            this.loopCount += 1;
            this.frameIndex = 0;
          }
        }
        else
        {
          this.animStep += 1;
        }
        break;
      case 2:
        switch (this.selectedOption)
        {
        case 1:
          // Counts up to 20 ticks and then restarts the whole sequence. stepB is computed after
          // the restart, so it falls back to 0. timerB / 4 gives 0 to 5 dots, drawn in draw
          // scene 5.
          this.timerB += 1;
          if (this.timerB > 20)
          {
            this.timerB = 20;
            resetAnimation();
          }
          this.stepB = (this.timerB / 4);
          break;
        case 0:
          this.timerA += 1;
          if (this.timerA > 18)
          {
            this.timerA = 18;
            resetAnimation();
          }
          // After the restart timerA is 0, so stepA is back to 0; it runs 0 to 3.
          this.stepA = (this.timerA / 6);
        }
      }
      break;
    case 6:
      // Once the renderer reports the bars are done, play starts.
      if (SceneRenderer.instance.isBarsDone())
        setScene(-1);
      break;
    default:
      switch (this.subState)
      {
      case 0:
        // The avatar, targets and fade advance only during play.
        this.avatar.update();
        this.targetSpawner.update();
        // Pulse example: alpha goes 0, 100, 200, then 300 clamped to 255, then 155, 55, then -45
        // clamped to 0. After three such pulses fadeState returns to 0.
        switch (this.fadeState)
        {
        case 1:
          this.fadeAlpha += 100;
          if (this.fadeAlpha >= 255)
          {
            this.fadeAlpha = 255;
            this.fadeState += 1;
          }
          break;
        case 2:
          this.fadeAlpha -= 100;
          if (this.fadeAlpha <= 0)
          {
            this.fadeAlpha = 0;
            this.fadeCount += 1;
            if (this.fadeCount >= 3)
              this.fadeState = 0;
            else
              this.fadeState = 1;
          }
          break;
        case 0:
        }
      case 1:
      }
      break;
    case 1:
    case 2:
    case 3:
    case 4:
    }
  }

  public final void setGameType(int type)
  {
    this.gameType = type;
  }

  @Override
  public final void onHide()
  {
  }

  /**
   * Changes only the goal; update moves the display toward it.
   */
  public final void addGoal(int amount)
  {
    this.goalScore += amount;
  }

  /**
   * Valid for indexes 0 to 13.
   */
  public final int getEnergy(int index)
  {
    return this.energy[index];
  }

  public final void refillEnergy()
  {
    for (int i = 0; i < this.energy.length; i++)
      this.energy[i] = AnimationTables.defaultEnergy[i];
  }

  /**
   * Example: energy 1 becomes 0, and a further call keeps it at 0.
   */
  public final void useEnergy(int index)
  {
    // Energy never goes below 0.
    this.energy[index] -= 1;
    if (this.energy[index] <= 0)
      this.energy[index] = 0;
  }

  /**
   * levelCount, score, health, background and flags are set before images load, and initLevel runs
   * after, because it builds the level at levelIndex and reads unlockFlags.
   */
  public final void enterGame()
  {
    this.levelCount = 30;
    // The goal starts equal to the displayed score, so the counter does not animate up from 0.
    this.shownScore = lookupGameValue(0);
    this.goalScore = this.shownScore;
    this.healthLeft = 100;
    this.backgroundIndex = Tools.random(UiTables.backgroundIds.length);
    this.unlockFlags[0] = lookupGameValue(1);
    this.unlockFlags[1] = lookupGameValue(2);
    SceneRenderer.instance.initScene(1);
    this.spriteIds.clear();
    this.spriteIdsExtra.clear();
    for (int i : this.imageIds)
      this.spriteIds.add(i);
    for (int j : this.extraIds)
      this.spriteIdsExtra.add(j);
    // The random background goes into the extra list, together with the extraIds.
    this.spriteIdsExtra.add(UiTables.backgroundIds[this.backgroundIndex]);
    for (int i = 0; i < UiTables.logoIds.length; i++)
      this.spriteIds.add(UiTables.logoIds[i]);
    for (int i = 0; i < UiTables.weaponIconIds.length; i++)
      this.spriteIds.add(UiTables.weaponIconIds[i]);
    for (int i = 0; i < UiTables.iconIds.length; i++)
      this.spriteIds.add(UiTables.iconIds[i]);
    // Images are loaded before initLevel creates the avatar and targets.
    ImageCache.load(this.spriteIds, this.spriteIdsExtra);
    initLevel();
    MenuButtons.instance.reset();
  }

  /**
   * Example: health 10 and damage 15 gives -5, clamped to 0, which opens the defeat screen and
   * plays the defeat sound.
   */
  public final void reduceHealth(int damage)
  {
    this.healthLeft -= damage;
    if (this.healthLeft <= 0)
    {
      this.healthLeft = 0;
      setScene(2);
      SoundManager.instance.playSound(SoundIds.defeat);
    }
  }

  /**
   * Releases the lists built by the last enterGame and clears the parsed level data.
   */
  public final void releaseAll()
  {
    DataParser.instance.clear();
    ImageCache.release(this.spriteIds, this.spriteIdsExtra);
  }

  public final void setLevel(int level)
  {
    this.levelIndex = level;
  }

  /**
   * Acts only during play, where it switches to the pause menu (scene 0); other scenes are left as
   * they are.
   */
  public final void startIfIdle()
  {
    if (this.scene == -1)
      setScene(0);
  }

  /**
   * Row 0 gets the level's target total, row 2 the remaining health, and then the win screen opens
   * with its sound.
   */
  public final void computeRewards()
  {
    this.resultRows[0][2] = TargetSpawner.totalTargetsInLevel();
    // Row 1 has been counted by countHeadshot during play and is turned into a whole
    // percentage of all targets here. Example: 7 of 20 gives 7 * 100 / 20 = 35.
    // totalTargetsInLevel() must be nonzero, since integer division by zero throws.
    this.resultRows[1][2] = (this.resultRows[1][2] * 100 / TargetSpawner.totalTargetsInLevel());
    this.resultRows[2][2] = this.healthLeft;
    setScene(1);
    SoundManager.instance.playSound(SoundIds.victory);
  }

  public final int getLevel()
  {
    return this.levelIndex;
  }

  /**
   * Counted during play and changed into a percentage by computeRewards.
   */
  public final void countHeadshot()
  {
    this.resultRows[1][2] += 1;
  }
}
