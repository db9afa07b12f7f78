/*
 * Builds the widgets for one side: clock, avatar, name label and connection icon. BoardScreen adds
 * and positions them. The clock is created even for untimed games, although BoardScreen adds it
 * only when timed. BoardScreen.setOptions recolours the name to show whose turn it is.
 */
package com.brasaren.androidonline;

import android.graphics.Typeface;
import android.text.TextPaint;

final class PlayerPanel {

    private BoardScreen owner;
    public final ClockView clock;
    public final AvatarView avatar;
    public final WidgetView nameLabel;
    public final WidgetView connectionIcon;

    public PlayerPanel(BoardScreen boardView, boolean white, PlayerInfo playerInfo) {
        super();
        this.owner = boardView;
        Preconditions.checkNotNull(playerInfo);
        this.clock = new ClockView(boardView);
        this.avatar = new AvatarView(boardView, white, playerInfo.avatarId);
        TextPaint nameText = WireCodec.createTextPaint(76f, true);
        nameText.setColor(-268616);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        this.nameLabel = new WidgetView(new LabelWidget(boardView, playerInfo.name, nameText, -12969706, 7));
        // The icon starts with the GOOD image and hidden. setStatus shows it for a non-null
        // quality and hides it for null, keeping the last image.
        this.connectionIcon =
                new WidgetView(new DrawableView(boardView, boardView.loadImage(PermissionHelper.qualityImageId(ConnectionQuality.GOOD))));
        this.connectionIcon.setVisible(false);
    }

    public final void setStatus(ConnectionQuality quality) {
        boolean visible;
        if (quality != null) {
            visible = true;
        } else {
            visible = false;
        }

        this.connectionIcon.setVisible(visible);
        if (quality != null) {
            ((DrawableView) this.connectionIcon.widget).setImage(this.owner.loadImage(PermissionHelper.qualityImageId(quality)));
        }
    }

    public final void setNameColor(int color) {
        ((LabelWidget) this.nameLabel.widget).setColor(color);
    }
}
