/*
 * Holds the bitmaps shared by the activity's screens, plus the board renderer for the current
 * skin. loadImages fills the general image map, keeps the raw bytes of each border image by
 * BoardImage, and loads the header and background. loadBoard later builds a BoardRenderer from one
 * skin's data map, taking border images from those saved bytes for non-default skins, so
 * loadImages must run first or those borders come out missing. applyVisibility records which
 * layout is shown and turns each image's cache on or off to match, including images of a board
 * loaded afterwards.
 */
package com.brasaren.androidonline;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class BoardResources {
        public BitmapImage headerImage;
        BitmapImage backgroundImage;

        BoardRenderer board;

        /**
         * Keyed by integer block id; only ids whose block had data are present, so lookups of
         * other ids return null.
         */
        final Map images = new HashMap<>();
        /**
         * Keyed by the BoardImage that each id in BoardSkin.borderIds maps to; a value is null
         * when that block was absent from the data map.
         */
        final Map borderImageBytes = new EnumMap<>(BoardImage.class);

        /**
         * Kept so applyBoardImages, which loadBoard also calls, can give a newly loaded board the
         * last requested visibility.
         */
        private boolean boardVisible;

        BoardResources() {
        }

        /**
         * Each of the three id ranges is scanned inclusively and missing blocks are skipped, so
         * images holds only ids found in dataMap.
         */
        final void loadImages(Context context, DataBlockMap dataMap, int headerImageResId, int backgroundImageResId) {
                for (int id = 1210; id <= 1223; id++) {
                        final byte[] data = dataMap.get(id);
                        if (data != null) {
                                images.put(id, new BitmapImage(data, false));
                        }
                }

                for (int id = 1100; id <= 1117; id++) {
                        final byte[] data = dataMap.get(id);
                        if (data != null) {
                                images.put(id, new BitmapImage(data, false));
                        }
                }

                for (int id = 1350; id <= 1468; id++) {
                        final byte[] data = dataMap.get(id);
                        if (data != null) {
                                images.put(id, new BitmapImage(data, false));
                        }
                }

                // Unlike the loops above, a missing border block is still stored, as a null value,
                // which EnumMap allows.
                for (Map.Entry entry: (Set<Map.Entry>) BoardSkin.borderIds.entrySet()) {
                        borderImageBytes.put(entry.getValue(), dataMap.get((Integer) entry.getKey()));
                }

                headerImage = new BitmapImage(context, headerImageResId, false);
                backgroundImage = new BitmapImage(context, backgroundImageResId, false);

                // Starts in the hidden state: header and background caches off, mini icons (ids
                // 1100 to 1117) off, every other map image on.
                applyVisibility(false, false, false);
        }

        final void loadBoard(DataBlockMap dataMap, int themeId, boolean defaultBoard) {
                final Map boardImages = new HashMap();
                for (BoardImage boardImage: BoardImage.values()) {
                        // The skin's own block is read when the theme is 2100, defaults are
                        // forced, or the image is not a border; its id is theme id plus ordinal,
                        // e.g. theme 2300 and ordinal 3 read block 2303.
                        if (themeId == 2100 || defaultBoard || !BoardSkin.borderIds.containsValue(boardImage)) {
                                byte[] bytes = dataMap.get(boardImage.ordinal() + themeId);
                                // Only BACKGROUND and BOARD_BACKGROUND are built with the second
                                // flag true; a missing block leaves that image out of the map.
                                BitmapImage image = bytes == null ? null : new BitmapImage(bytes, boardImage == BoardImage.BACKGROUND || boardImage == BoardImage.BOARD_BACKGROUND);
                                if (image != null) {
                                        boardImages.put(boardImage, image);
                                }
                        } else { // Reuse the image loaded with the general resources
                                byte[] bytes = (byte[]) borderImageBytes.get(boardImage);
                                if (bytes != null) {
                                        boardImages.put(boardImage, new BitmapImage(bytes, false));
                                }
                        }
                }

                // Skin properties sit at theme id plus 99, e.g. block 2399 for theme 2300.
                ByteArrayInputStream properties = new ByteArrayInputStream(dataMap.get(themeId + 99));
                try {
                        // A skin is drawn with a border only when its images include one; skin
                        // 2100 takes its border images from its own file alone.
                        board = WireCodec.parseThemeProperties(boardImages, properties);
                } catch (IOException e) {
                        // On a parse failure the error is reported and board keeps whatever it
                        // held before.
                        Preconditions.reportError(e);
                }
                // Gives the new board's images the visibility remembered from the last
                // applyVisibility call.
                applyBoardImages();
        }

        /**
         * Header and background follow imagesVisible; map images other than mini icons stay cached
         * whatever the mode, while mini icons follow miniIconsVisible.
         */
        final void applyVisibility(boolean boardVisible, boolean imagesVisible, boolean miniIconsVisible) {
                this.boardVisible = boardVisible;
                applyBoardImages();

                if (headerImage != null) {
                        headerImage.setCacheEnabled(imagesVisible);
                }

                if (backgroundImage != null) {
                        backgroundImage.setCacheEnabled(imagesVisible);
                }

                for (Map.Entry entry: (Set<Map.Entry>) images.entrySet()) {
                        boolean isMiniIcon = (Integer) entry.getKey() >= 1100 && (Integer) entry.getKey() <= 1117;
                        ((BitmapImage) entry.getValue()).setCacheEnabled(!isMiniIcon || miniIconsVisible);
                }
        }

        /**
         * Board images follow boardVisible, except BACKGROUND, which stays cached even while the
         * board is hidden; with no board loaded nothing changes.
         */
        private void applyBoardImages() {
                if (board != null) {
                        for (BoardImage boardImage: BoardImage.values()) {
                                BitmapImage boardImageValue = board.getImage(boardImage);
                                if (boardImageValue != null) {
                                        boardImageValue.setCacheEnabled(boardVisible || boardImage == BoardImage.BACKGROUND);
                                }
                        }
                }
        }
}
