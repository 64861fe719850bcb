/*
 * Shows a fixed help text split into pages. The constructor lays out the text and works out how
 * many pages fit, update steps the page index on two key masks, and paint draws the current slice
 * of lines with a page counter. show hides the widget it opens over, and close shows it again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HelpScreen extends Screen {

    private RichText helpText;

    private int pageCount;

    private int pageIndex;
    private int linesPerPage;

    private final Image languageIcon;

    public HelpScreen() {
        languageIcon = Config.loadImage("lan");
        final String text = "<cff0000按键说明：>触摸屏幕上“上”“下”“左”“右”导航键控制角色行走，触摸查看各个功能系统。A键查看地图，C键开启避怪，开启避怪之后左上角会显示出buff。左软键为菜单和确定键，右软键为查看和返回退出键。游戏只能竖屏操作。\n" +
                "<cff0000声望系统：>某些商人会出售有声望限制的物品，当你声望不够时候，物品将显示为无法购买的灰色。每当完成NPC给的任务，就会提升角色声望。声望越高，可购买的武器装备也就越好。\n" +
                "<cff0000战斗系统：>战士的技能释放依靠怒气，怒气的来源为受伤或者攻击对方。刺客技能释放依靠机会值，每当闪避攻击或者使用某些技能，就会增加机会值，这两个值越大，就越能释放强力技能。战斗结束后，队员都会以满血状态进入下一场战斗。\n" +
                "另外，每个队友的职业和能力都不一样，根据自己选择的职业，搭配不同队友，才能有效解决战斗。（队友的选择和替换在菜单栏的休息室选项中进行）\n" +
                "<cff0000系统剧情：>余威原本只是军队里一名毫无建树的勤杂兵，在吃过败仗之后一路逃回森罗城。在哥哥“烟鬼”的陪同下追查自己母亲死因。随着神秘女郎茉翠蒂的出场，众人在预谋中一步步陷入政权斗争的大漩涡。在余威的心里，茉翠蒂始终是个迷，她总在需要的时候恰到好处的出现，在为众人指明方向后，又总是不失时机地离开。刺客，谍报员，交际花，阴谋份子，一个女人拥有其中任何一个头衔都会使男人头疼，而不幸的是，她全部有……她是优雅的百合，亦是带刺的玫瑰，从没刻意施展自己魅力，若即若离态度却总让人惆怅不已。";
        helpText = new RichText(text);
        // 设置当前屏幕的 高度，宽度和位置
        height = Config.screenHeight - (MathUtil.lineHeight * 2 + 10);
        width = Config.screenWidth - 4;
        x = 2;
        y = 2;
        int totalLines = MathUtil.lineCount(helpText, width);
        // The page count rounds up: 25 lines at 10 per page gives 3 pages.
        linesPerPage = height / MathUtil.lineHeight;

        // 计算一共可以分割成几个屏幕大小
        pageCount = (totalLines % linesPerPage == 0) ? totalLines / linesPerPage
                : (totalLines / linesPerPage) + 1;
    }

    @Override
    public final void update() {
        super.update();

        if (GameCanvas.wasPressed(2560)) {

            // The two key masks step pageIndex through MathUtil.wrap, passing 1 and 0 respectively
            // as the last argument.
            pageIndex = MathUtil.wrap(pageIndex, pageCount, 1);
        } else if (GameCanvas.wasPressed(1280)) {
            pageIndex = MathUtil.wrap(pageIndex, pageCount, 0);
        }
    }

    @Override
    public final void paint(final Graphics2 g) {
        Draw.drawPanel(g, x, y, width, Config.screenHeight - 4, false);
        g.drawString("游戏帮助", x + width / 2, y, Graphics.TOP | Graphics.HCENTER, 0xffff00, 0);
        int laguageIconY = 0;
        {
            laguageIconY = MathUtil.lineHeight + 2;
            // The banner is drawn twice about the center, once ending at centerX and once mirrored
            // starting there, so one half image forms a symmetric whole.
            g.drawImage(languageIcon, Config.centerX, laguageIconY, Graphics.TOP | Graphics.RIGHT);
            // 镜像绘制右半边
            g.drawImage(languageIcon, Config.centerX, laguageIconY, Sprite.TRANS_MIRROR, 0);
        }
        {
            laguageIconY += languageIcon.getHeight() + 2;
            g.drawRichText(helpText, x, laguageIconY,
                    width, height,
                    pageIndex * linesPerPage,
                    ((pageIndex + 1) * linesPerPage),
                    false, 0);
        }
        //页码
        g.drawString((pageIndex + 1) + "/" + pageCount,
                Config.centerX,
                (Config.screenHeight - 4),
                Graphics.BOTTOM | Graphics.RIGHT, 0xffffff, 0);
        // Frame 53 of the camera sprite is placed 4 pixels inside the bottom-right corner.
        camera.setFrame(53);
        camera.setPosition(Config.screenWidth - 4 - camera.getWidth(), Config.screenHeight - 4 - camera.getHeight());
        camera.draw(g);
    }

    @Override
    public final void show(final BaseWidget w) {
        // The widget is hidden before showing, and close re-shows the parent after super.close, so
        // the two stay paired.
        w.setVisible(false);
        super.show(w);
    }

    @Override
    public final void close() {
        super.close();
        parentScreen.setVisible(true);
    }
}
