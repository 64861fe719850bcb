/*
 * Shows a centred modal panel whose behaviour depends on a mode byte: plain or headed text, a
 * selectable list with or without a header, a confirm prompt, an actor's content that may be
 * paged, a quantity picker priced from a BookInfo, and digit entry over the digits array. The same
 * fields serve different roles per mode, so value and selected must always be read with the mode
 * in mind. paint plays a short growing-panel animation and counts introFrames down, and update
 * ignores input until that count reaches zero. Confirming closes the dialog and reports the mode
 * and a result through listener.onResult.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Dialog extends Screen {
   /**
    * Mode-dependent: the chosen quantity in mode 4, the header's line count in mode 6, the page
    * count in paged mode 7, and the composed number in mode 8.
    */
   private int value = 1;
   private PageTurner pager;
   private RichText title;
   private RichText subtitle;
   private Actor source;
   private BaseWidget listener;
   private String[] items;
   /**
    * Starts in plain-text mode 0; each constructor below overwrites it.
    */
   private byte mode = 0;
   private boolean dismissable = true;
   /**
    * Counted down once per paint call; update acts only after it reaches zero.
    */
   private int introFrames = 3;
   /**
    * Holds the title's line count in the text modes, which paint uses to centre one-line text;
    * the list and digit modes reuse it as the cursor index.
    */
   private int selected;
   /**
    * Upper bound of the quantity in mode 4; stays 1 in every other mode.
    */
   private int maxValue = 1;
   /**
    * Price of one item, multiplied by value for the total row in paint.
    */
   private int unitPrice;
   /**
    * One entry per digit, each kept in 0..9 by update; paint reads five slots.
    */
   private byte[] digits;
   private static final Image digitSheet = Config.loadImage("shuzi3");
   private static final Image goldImage = Config.loadImage("gold");

   /**
    * Plain-text mode 0: ten characters wide, tall enough for every wrapped line plus 6 px, and
    * centred on screen. The shift binds after the subtraction, so x is (screenWidth - width) / 2.
    */
   public Dialog(String text) {
      this.width = MathUtil.charWidth * 10;
      this.title = new RichText(text);
      this.selected = MathUtil.lineCount(this.title, this.width);
      this.height = this.selected * MathUtil.lineHeight + 6;
      this.x = Config.screenWidth - this.width >> 1;
      this.y = Config.screenHeight - this.height >> 1;
   }

   /**
    * Adds the header as an extra line above the text, so selected becomes the text's line count +
    * 1. A one-line text therefore gives 2, which is the value paint's mode 5 checks before
    * centring.
    */
   public Dialog(String text, String header) {
      this(text);
      this.subtitle = new RichText(header, 16776960);
      ++this.selected;
      this.height = this.selected * MathUtil.lineHeight + 6;
      this.y = Config.screenHeight - this.height >> 1;
      this.mode = 5;
   }

   /**
    * Header-plus-list mode 6 with an empty text. value takes the header's line count and selected
    * is reset to serve as the list cursor, so a two-line header over three items gives a height of
    * 5 lines plus 6 px.
    */
   public Dialog(BaseWidget listener, String header, String[] items) {
      this("", header);
      this.listener = listener;
      this.value = MathUtil.lineCount(this.subtitle, this.width);
      this.mode = 6;
      this.selected = 0;
      this.height = (items.length + this.value) * MathUtil.lineHeight + 6;
      this.y = Config.screenHeight - this.height >> 1;
      this.items = items;
   }

   /**
    * Goes through the listener-and-text constructor with empty text, which stores the listener,
    * then switches to list mode 1 sized for the items alone.
    */
   public Dialog(BaseWidget listener, String[] items) {
      this(listener, "");
      this.mode = 1;
      this.selected = 0;
      this.height = items.length * MathUtil.lineHeight + 6;
      this.y = Config.screenHeight - this.height >> 1;
      this.items = items;
   }

   /**
    * Confirm mode 2: shows the text and reports 0 to the listener on confirm.
    */
   public Dialog(BaseWidget listener, String text) {
      this(text);
      this.mode = 2;
      this.listener = listener;
   }

   public Dialog(BaseWidget listener, BookInfo book) {
      this(book.name);
      this.mode = 4;
      this.listener = listener;
      this.unitPrice = book.price();
      // The range is 1..maxValue. With BookInfo.buying it is capped by how many items fit in
      // Config.gold, then by book.count. If count is 0 or less, maxValue stays 1.
      if(book.count > 0) {
         // Example: with a count of 5, a price of 100 and 250 gold while buying, maxValue is 250 /
         // 100 = 2; with 1000 gold the 10 is cut back to 5.
         this.maxValue = book.count;
         if(BookInfo.buying) {
            this.maxValue = Config.gold / this.unitPrice;
         }

         if(this.maxValue >= book.count) {
            this.maxValue = book.count;
         }
      }

      // Adds room for the quantity row and the total row drawn in paint.
      this.height += 30;
      this.y = Config.screenHeight - this.height >> 1;
   }

   /**
    * Unpaged actor content, switched to mode 3 so update closes on dismiss without turning pages.
    */
   public Dialog(Actor source) {
      this(source, false);
      this.mode = 3;
   }

   /**
    * Fixed 170 by 200 panel for the actor's text. When paged, value becomes the page count and
    * selected the number of pages turned.
    */
   public Dialog(Actor source, boolean paged) {
      this.mode = 7;
      this.source = source;
      this.width = 170;
      this.height = 200;
      this.x = Config.screenWidth - this.width >> 1;
      this.y = Config.screenHeight - this.height >> 1;
      // Room for one line and 15 px is kept below the text; with a 16 px line this gives (200 - 16
      // - 15) / 16 = 10 lines per page.
      int linesPerPage = (this.height - MathUtil.lineHeight - 15) / MathUtil.lineHeight;
      if(paged) {
         this.value = MathUtil.lineCount(source.text, this.width);
         // Rounds the line count up to whole pages: 23 lines at 10 per page give 3 pages, and 20
         // lines give 2.
         this.value = this.value % linesPerPage == 0?this.value / linesPerPage:this.value / linesPerPage + 1;
         this.selected = 0;
         this.pager = new PageTurner(source.text, this.width, 2, linesPerPage, 10, false, true);
      }

   }

   public final void update() {
      // input is ignored while the opening animation runs
      if(this.introFrames > 0) {
         return;
      }

      switch(this.mode) {
      case 0:
      case 5:
         // Any of the listed keys, or a touch in the bottom-left square five characters wide and
         // five lines high, closes the text.
         if(GameCanvas.wasPressed(28672) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            this.close();
         }
         break;
      case 1:
      case 6:
         if(GameCanvas.wasPressed(1280)) {
            // Steps the cursor through MathUtil.wrap, bounded by the item count.
            this.selected = MathUtil.wrap(this.selected, this.items.length, 0);
         }

         if(GameCanvas.wasPressed(2560)) {
            this.selected = MathUtil.wrap(this.selected, this.items.length, 1);
         }

         // && binds before ||, so dismissable gates only the key; a touch in the bottom-right
         // corner closes the dialog even when dismissable is false. Cancelling reports nothing to
         // the listener.
         if(this.dismissable && GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            this.close();
         }

         if(GameCanvas.wasPressed(20480) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            // The dialog is closed before the listener runs, and the chosen index is also stored
            // in Config.selectedIndex.
            this.close();
            Config.selectedIndex = this.selected;
            this.listener.onResult(this.mode, this.selected);
         }
         break;
      case 2:
         if(GameCanvas.wasPressed(20480) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            this.close();
            this.listener.onResult(this.mode, 0);
         }
         break;
      case 3:
         // Closes on the dismiss key only when dismissable; otherwise only the bottom-right touch
         // closes it.
         if(!this.dismissable || !GameCanvas.wasPressed(8192)) {
            if(GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
               this.close();
            }
         } else {
            this.close();
         }
         break;
      case 4:
         // isHeld rather than wasPressed, so the quantity keeps changing every frame while the key
         // stays down, bounded below by 1 and above by maxValue.
         if(GameCanvas.isHeld(1024) && this.value > 1) {
            --this.value;
         }

         if(GameCanvas.isHeld(2048)) {
            ++this.value;
            if(this.value > this.maxValue) {
               this.value = this.maxValue;
            }
         }

         if(this.dismissable && GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            this.close();
         }

         if(GameCanvas.wasPressed(20480) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            this.close();
            // Reports the quantity, which stays within 1..maxValue.
            this.listener.onResult(this.mode, this.value);
         }
         break;
      case 7:
         if(GameCanvas.wasPressed(20480) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            // selected counts successful page turns; once it reaches the page count in value, the
            // same confirm closes the dialog.
            if(this.pager.nextPage()) {
               ++this.selected;
            }

            if(this.selected >= this.value) {
               this.close();
            }
         }

         if(this.dismissable && GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            this.close();
         }
         break;
      case 8:
         // This first check is a separate if, so moving left and a digit change can both happen in
         // one frame, while moving right excludes the rest of the chain.
         if(GameCanvas.wasPressed(1024)) {
            this.selected = MathUtil.wrap(this.selected, this.digits.length, 0);
         }

         if(GameCanvas.wasPressed(2048)) {
            this.selected = MathUtil.wrap(this.selected, this.digits.length, 1);
         } else if(GameCanvas.isHeld(256)) {
            // Held keys roll the digit under the cursor through MathUtil.wrap with a bound of 10,
            // keeping it a single decimal digit.
            this.digits[this.selected] = (byte)MathUtil.wrap(this.digits[this.selected], 10, 0);
         } else if(GameCanvas.isHeld(512)) {
            this.digits[this.selected] = (byte)MathUtil.wrap(this.digits[this.selected], 10, 1);
         } else if(GameCanvas.wasPressed(20480) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            this.close();
            this.value = 0;

            // combine the entered digits into a decimal number
            for(int i = 0; i < this.digits.length; ++i) {
               // Most significant digit first: digits 0,4,2,0,7 give 0*10000 + 4*1000 + 2*100 +
               // 0*10 + 7 = 4207.
               this.value += this.digits[i] * MathUtil.power(10, this.digits.length - 1 - i);
            }

            this.listener.onResult(this.mode, this.value);
         } else if(GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            this.close();
         }
      }

   }

   /**
    * Shows the dialog over parent and sets whether the dismiss key may close it in modes 1, 3, 4,
    * 6 and 7.
    */
   public final void openWith(BaseWidget parent, boolean dismissable) {
      this.show(parent);
      this.dismissable = dismissable;
   }

   public final void paint(Graphics2 g) {
      int pos = 0;
      int top;
      int left;
      if(this.introFrames == 0) {
         Draw.drawPanel(g, this.x - 2, this.y - 2, this.width + 4, this.height + 4);
      } else {
         // opening animation: the panel grows over the first frames
         pos = (this.width + 4) / this.introFrames;
         top = (this.height + 4) / this.introFrames;
         Draw.drawPanel(g, this.x - 2 + (this.width + 4 - pos) / 2, this.y - 2 + (this.height + 4 - top) / 2, pos, top);
         // With 3 frames the panel is drawn at a third, then half, then full size, and content is
         // drawn only on that third call, once the count reaches zero.
         --this.introFrames;
         if(this.introFrames > 0) {
            return;
         }
      }

      top = this.y;
      left = this.x;
      int slot;
      switch(this.mode) {
      case 0:
      case 2:
      case 9:
         pos = left;
         // selected holds the title's line count here, so only one-line text is centred.
         if(this.selected == 1) {
            pos = left + (this.width - this.title.getWidth() >> 1);
         }

         g.drawRichText(this.title, pos, top, this.width, 0, 0, Integer.MAX_VALUE);
         break;
      case 1:
         // The highlight row follows selected, one line height per item.
         g.drawImage(Draw.arrowIcon, 24, 24, this.x, this.y + this.selected * MathUtil.lineHeight, this.width, MathUtil.lineHeight);

         for(pos = 0; pos < this.items.length; ++pos) {
            left = this.x + (this.width - MathUtil.textWidth(this.items[pos]) >> 1);
            g.drawString(this.items[pos], left, this.y + pos * MathUtil.lineHeight, 0, 16777215, 0);
         }
         break;
      case 3:
      case 7:
         // The y returned by drawContent is where the pager starts drawing, below the actor's
         // content.
         pos = this.source.drawContent(g, this.x, this.y, this.width, this.height);
         if(this.pager != null) {
            this.pager.paint(g, this.x, pos);
            // The hint string is drawn centred on the bottom edge only when paging.
            g.drawString("中建翻页", this.x + this.width / 2, this.y + this.height, 33, 16711680, 0);
         }

         // Frame 53 of the cursor sprite sits in the bottom-right corner, the same corner whose
         // touch closes the dialog.
         cursor.setFrame(53);
         cursor.setPosition(this.x + this.width - cursor.getWidth() - 1, this.y + this.height - cursor.getHeight());
         cursor.draw(g);
         break;
      case 4:
         top = left;
         if(this.selected == 1) {
            top = left + (this.width - this.title.getWidth() >> 1);
         }

         g.drawRichText(this.title, top, this.y, this.width);
         cursor.setFrame(4);
         // The arrows go below the title lines, since selected holds the title's line count.
         top = this.y + MathUtil.lineHeight * this.selected + cursor.getHeight() / 2 + 5;
         cursor.setPosition(this.x + this.width / 2 - 20, top);
         cursor.draw(g);
         cursor.setFrame(5);
         cursor.setPosition(this.x + this.width / 2 + 20, top);
         cursor.draw(g);
         // Arrows sit 20 px either side of the quantity. The second row shows value * unitPrice
         // with the gold image placed left of the drawn width.
         Draw.drawNumber(g, digitSheet, this.value, this.x + this.width / 2, top, 3);
         top += 12 + goldImage.getHeight() / 2;
         // Example: 3 items at 50 each show 150; the returned width places the gold image just
         // left of the centred total.
         pos = Draw.drawNumber(g, digitSheet, this.value * this.unitPrice, this.x + this.width / 2, top, 3);
         g.drawImage(goldImage, this.x + this.width / 2 - pos / 2 - 2, top, 10);
         break;
      case 5:
         // The header is centred on the first line, and the text starts one line below it.
         left += this.width - this.subtitle.getWidth() >> 1;
         g.drawRichText(this.subtitle, left, top, this.width);
         // selected is the text's line count + 1 here, so 2 means a one-line text that can be
         // centred.
         if(this.selected == 2) {
            top = this.x + (this.width - this.title.getWidth() >> 1);
         } else {
            top = this.x;
         }

         g.drawRichText(this.title, top, this.y + MathUtil.lineHeight, this.width, 0, 0, Integer.MAX_VALUE);
         break;
      case 6:
         // value is the header's line count, so only a one-line header is centred, and the list
         // starts that many lines down.
         if(this.value == 1) {
            top = this.x + (this.width - this.subtitle.getWidth() >> 1);
         } else {
            top = this.x;
         }

         g.drawRichText(this.subtitle, top, this.y, this.width, 0, 0, Integer.MAX_VALUE);
         top = this.y + MathUtil.lineHeight * this.value;
         g.drawImage(Draw.arrowIcon, 24, 24, this.x, top + this.selected * MathUtil.lineHeight, this.width, MathUtil.lineHeight);

         for(pos = 0; pos < this.items.length; ++pos) {
            left = this.x + (this.width - MathUtil.textWidth(this.items[pos]) >> 1);
            g.drawString(this.items[pos], left, top + pos * MathUtil.lineHeight, 0, 16777215, 0);
         }
         break;
      case 8:
         // Five notches are drawn, spaced notchWidth + 2 apart and centred as a group; cursor
         // frames 7 and 8 mark the selected one from above and below.
         top = this.y + (this.height - EquipSlot.notchWidth >> 1);
         left = this.x + (this.width - (EquipSlot.notchWidth + 2) * 5 >> 1);

         for(slot = 0; slot < 5; ++slot) {
            pos = left + slot * (EquipSlot.notchWidth + 2);
            g.drawImage(EquipSlot.notchImage, pos, top, 0);
            Draw.drawNumber(g, Actor.numberImage, this.digits[slot], pos + EquipSlot.notchWidth / 2, top + EquipSlot.notchWidth / 2, 3);
         }

         pos = left + this.selected * (EquipSlot.notchWidth + 2);
         cursor.setFrame(7);
         cursor.setPosition(pos + EquipSlot.notchWidth / 2, top);
         cursor.draw(g);
         cursor.setFrame(8);
         cursor.setPosition(pos + EquipSlot.notchWidth / 2, top + EquipSlot.notchWidth);
         cursor.draw(g);
      }

   }
}
