/*
 * Drives a narrow four-entry side menu on the right edge that slides in and out and opens other
 * screens over its parent. startSlide sets up an animation that paint advances one step per call,
 * clearing visible only when a closing slide ends. update moves the highlight and handles shortcut
 * keys and the confirm key; each entry either opens a screen on parent or toggles
 * GameState.avoidEncounters. paint greys out entries whose condition fails, and update checks the
 * same conditions before acting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MainMenu extends BaseWidget {
   /**
    * While true, paint draws only the sliding panel, with no icons or labels.
    */
   public boolean animating;
   private boolean slideIn;
   /**
    * Number of itemHeight steps the panel has slid in, from 0 to 3.
    */
   private int slideStep;
   private int selectedItem;
   /**
    * width / 3, so 10 px with a width of 30: the distance of one slide step.
    */
   private final int itemHeight;
   private final Image iconSheet;
   private final BaseWidget parent;
   /**
    * Resting x, screenWidth - 29 with a width of 30; each finished slide sets x back here.
    */
   private final int hiddenX;
   private final String[] menuLabels = new String[]{"任务列表", "避怪功能", "查看地图", "剧情提示"};

   public MainMenu(BaseWidget parent, Image iconSheet) {
      this.parent = parent;
      this.height = 170;
      this.visible = false;
      this.width = 30;
      this.itemHeight = this.width / 3;
      this.hiddenX = Config.screenWidth - this.width + 1;
      this.x = this.hiddenX;
      this.y = (Config.screenHeight - this.height) / 2;
      this.iconSheet = iconSheet;
   }

   public final void update() {
      if(GameCanvas.wasPressed(1280)) {
         // Wraps the highlight over the four entries.
         this.selectedItem = MathUtil.wrap(this.selectedItem, 4, 0);
      } else if(GameCanvas.wasPressed(2560)) {
         this.selectedItem = MathUtil.wrap(this.selectedItem, 4, 1);
      } else {
         MailPanel mail;
         SettingsDialog settings;
         Vector items;
         ChapterListScreen chapters;
         // The shortcut keys map to entries out of order: this key runs entry 3, the next entry 0,
         // then entry 1, then entry 2. Each checks the same condition that greys the entry in
         // paint, so the two must stay in step.
         if(GameCanvas.wasPressed(2)) {
            if(Config.hintId > 0) {
               ReaderScreen reader;
               (reader = new ReaderScreen(Config.hint(Config.hintId))).show(this.parent);
            }
         } else if(GameCanvas.wasPressed(4)) {
            if((items = GameState.inventory.getItems()).size() > 0) {
               (settings = new SettingsDialog()).show(this.parent);
            }
         } else if(GameCanvas.wasPressed(128)) {
            if(Config.isFlagSet("openDuck")) {
               GameState.avoidEncounters = !GameState.avoidEncounters;
            } else {
               (mail = new MailPanel(3)).show(this.parent);
            }
         } else if(GameCanvas.wasPressed(64)) {
            if(AppMain.gameState.bagCount > 0) {
               (chapters = new ChapterListScreen(AppMain.gameState.bagCount)).show(this.parent);
            }
         } else if(GameCanvas.wasPressed(16384)) {
            switch(this.selectedItem) {
            case 0:
               // Each confirm branch opens the same screen as its shortcut key.
               if((items = GameState.inventory.getItems()).size() > 0) {
                  (settings = new SettingsDialog()).show(this.parent);
                  return;
               }
               break;
            case 1:
               // With the flag set, the entry toggles encounter avoidance; with it clear, it opens
               // a MailPanel instead, though paint shows the entry greyed.
               if(Config.isFlagSet("openDuck")) {
                  GameState.avoidEncounters = !GameState.avoidEncounters;
                  return;
               }

               (mail = new MailPanel(3)).show(this.parent);
               break;
            case 2:
               if(AppMain.gameState.bagCount > 0) {
                  (chapters = new ChapterListScreen(AppMain.gameState.bagCount)).show(this.parent);
               }
               break;
            case 3:
               if(Config.hintId > 0) {
                  ReaderScreen reader;
                  (reader = new ReaderScreen(Config.hint(Config.hintId))).show(this.parent);
               }
            }
         }
      }

   }

   public final void paint(Graphics2 g) {
      if(this.animating) {
         // The panel is drawn slideStep * itemHeight left of its closed edge: with a width of 30,
         // steps 0 to 3 put it 30, 20, 10 and 0 px right of x.
         Draw.drawPanel(g, this.x + this.width - this.slideStep * this.itemHeight, this.y, this.width, this.height);
         if(this.slideIn) {
            ++this.slideStep;
            // The opening slide draws steps 0 through 3 and stops once the step passes 3.
            if(this.slideStep > 3) {
               this.animating = false;
               this.x = this.hiddenX;
            }
         } else {
            // The closing slide draws steps 3, 2 and 1.
            --this.slideStep;
            if(this.slideStep <= 0) {
               // visible is cleared only after the closing slide finishes.
               this.visible = false;
               this.animating = false;
               this.x = this.hiddenX;
            }
         }
      } else {
         Draw.drawPanel(g, this.x, this.y, this.width, this.height);
         // Rows start 8 px down and are EquipSlot.notchWidth + 18 apart.
         int rowY = this.y + 8;
         int iconX = this.x + (this.width - EquipSlot.notchWidth) / 2;

         for(int index = 0; index < 4; ++index) {
            // The frame index picks entry index's icon from the sheet, centred on the notch drawn
            // over it.
            g.drawImageFrame(this.iconSheet, iconX + EquipSlot.notchWidth / 2, rowY + EquipSlot.notchWidth / 2, 21, 20, 0, index, 3);
            g.drawImage(EquipSlot.notchImage, iconX, rowY, 0);
            // grey out entries that are currently unavailable
            switch(index) {
            case 0:
               Vector items;
               if((items = GameState.inventory.getItems()).size() <= 0) {
                  g.drawImage(Draw.disabledIcon, 24, 24, iconX + 1, rowY + 1, 20, 35);
               }
               break;
            case 1:
               if(!Config.isFlagSet("openDuck")) {
                  g.drawImage(Draw.disabledIcon, 24, 24, iconX + 1, rowY + 1, 20, 35);
               }
               break;
            case 2:
               if(AppMain.gameState.bagCount <= 0) {
                  g.drawImage(Draw.disabledIcon, 24, 24, iconX + 1, rowY + 1, 20, 35);
               }
               break;
            case 3:
               if(Config.hintId <= 0) {
                  g.drawImage(Draw.disabledIcon, 24, 24, iconX + 1, rowY + 1, 20, 35);
               }
            }

            // The selected entry gets the pointer and a label panel to the left of the menu, as
            // wide as the text plus 4 px.
            if(index == this.selectedItem) {
               Grid.pointer.setPosition(iconX + EquipSlot.notchWidth / 2, rowY + EquipSlot.notchWidth / 2);
               Grid.pointer.draw(g);
               int labelWidth = MathUtil.textWidth(this.menuLabels[index]) + 4;
               Draw.drawPanel(g, this.x - labelWidth, rowY, labelWidth, MathUtil.lineHeight);
               g.drawString(this.menuLabels[index], this.x - labelWidth, rowY, 0, 16380546);
            }

            rowY += EquipSlot.notchWidth;
            rowY += 18;
         }

      }
   }

   /**
    * Resets the highlight to entry 0. Opening makes the menu visible at once and slides from step
    * 0; closing starts from step 3 and leaves clearing visible to paint.
    */
   public final void startSlide(boolean opening) {
      this.animating = true;
      this.selectedItem = 0;
      if(opening) {
         this.visible = opening;
         this.slideIn = true;
         this.slideStep = 0;
      } else {
         this.slideIn = false;
         this.slideStep = 3;
      }

   }
}
