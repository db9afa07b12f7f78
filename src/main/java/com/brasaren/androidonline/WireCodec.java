/*
 * Static helpers that lazily cache drawing objects, draw single-line text with a drop shadow and a
 * right-edge fade, encode and decode a little-endian binary wire format, pack a game's move list
 * into a bit stream, and parse theme property files. Each writer has a reader that consumes the
 * same fields in the same order, so any change to one side must be made to the other. Readers
 * build on readUnsigned and readString. They reject bad data by throwing IOException through
 * throwInvalidMessage, or EOFException when the stream ends early. Cached paints and the filter
 * live in shared static fields, and the resource ids are instance fields fixed by the constructor.
 */
package com.brasaren.androidonline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class WireCodec
{
    /**
     * Filled on the first call to getLightingFilter and then shared by every caller.
     */
    public static LightingColorFilter lightingFilter;
    /**
     * Filled on the first call to getDefaultPaint; every caller gets this same instance, so a
     * change made to it is seen by all later callers.
     */
    public static Paint defaultPaint;
    public static Paint disabledPaint;
    public static Paint selectedPaint;
    /**
     * The resource ids are fixed by the constructor and cannot change afterwards.
     */
    public final int mainDataResId;
    public final int marbleResId;
    public final int headerImageResId;
    public final int backgroundImageResId;
    public final int blackwhiteResId;
    public final int leatherResId;
    public final int cartonResId;
    public final int woodResId;

    /**
     * The raw resources: the main data file, a spare slot, the marble skin, the header and the
     * background bitmaps, then the blackwhite, leather, carton and wood skins.
     */
    public WireCodec(final int mainDataResId,
                     final int spareResId, final int marbleResId, final int headerImageResId,
                     final int backgroundImageResId, final int blackwhiteResId,
                     final int leatherResId, final int cartonResId,
                     final int woodResId)
    {
        this.mainDataResId = mainDataResId;
        this.marbleResId = marbleResId;
        this.headerImageResId = headerImageResId;
        this.backgroundImageResId = backgroundImageResId;
        this.blackwhiteResId = blackwhiteResId;
        this.leatherResId = leatherResId;
        this.cartonResId = cartonResId;
        this.woodResId = woodResId;
    }

    /**
     * Creates the paint only when the field is still null, so later calls return the cached object
     * rather than a new one.
     */
    public static Paint getDefaultPaint()
    {
        if (WireCodec.defaultPaint == null) {
            WireCodec.defaultPaint = createPaint();
        }
        return WireCodec.defaultPaint;
    }

    /**
     * Builds the filter once from a fixed multiply color and a zero add color, then returns that
     * cached instance on every later call.
     */
    public static LightingColorFilter getLightingFilter()
    {
        if (WireCodec.lightingFilter == null) {
            WireCodec.lightingFilter = new LightingColorFilter(-3092272, 0);
        }
        return WireCodec.lightingFilter;
    }

    /**
     * Returns a new paint on each call, unlike getDefaultPaint, so the caller may change it
     * without affecting others.
     */
    public static Paint createPaint() {
        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        return paint;
    }

    public static TextPaint createTextPaint(final float fontSize, final boolean enabled) {
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        // setColor also sets the alpha from the color value, so the alpha line below must stay
        // after this call or it would be overwritten.
        paint.setColor(-268616);
        // Disabled text is drawn at half alpha (127).
        paint.setAlpha(enabled ? 255 : 127);
        return paint;
    }

    /**
     * Bitmap filtering and anti-aliasing are switched on so that the bitmap looks smooth when it
     * is scaled.
     */
    public static BitmapDrawable createBitmapDrawable(final Bitmap bitmap) {
        final BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setFilterBitmap(true);
        drawable.setAntiAlias(true);
        return drawable;
    }

    /**
     * The size is given in raw pixels, so the 80 is not scaled by screen density.
     */
    public static TextView createTextView(final Context c) {
        final TextView view = new TextView(c);
        view.setTextColor(-268616);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80.0f);
        return view;
    }

    /**
     * The texture keys come in a fixed order and each one is paired with its localized label. With
     * excludeBlackWhite set, the last key is skipped and four entries remain instead of five.
     */
    public static List<TextItem> buildThemeEntries(final ManipulatorBase mb, final boolean excludeBlackWhite) {
        final List<TextItem> list = new ArrayList<TextItem>();
        final LocalizedTable t = mb.getLocalizedTable();
        for (final String texture : new String[] { ".carton.", ".leather.", ".marble.", ".wood.", ".blackwhite." }) {
            if (excludeBlackWhite) {
                if (texture.equals(".blackwhite.")) {
                    continue;
                }
            }
            list.add(new TextItem(texture, TextFormatter.localizeStyle(t, texture)));
        }
        return list;
    }

    /**
     * FontMetrics.top is negative because it lies above the baseline, so negating it and adding
     * bottom gives the full line height. For example, top -30 and bottom 8 give 38.
     */
    public static float getTextHeight(final TextPaint paint) {
        final Paint.FontMetrics fm = paint.getFontMetrics();
        return -fm.top + fm.bottom;
    }

    /**
     * Uses a black shadow shifted 2 pixels right and down.
     */
    public static void drawText(final String text, final float x, final float y, final float width, final float height, final float maxAdvance, final TextPaint paint, final Canvas canvas) {
        drawShadowedText(text, x, y, width, height, maxAdvance, Color.BLACK, 2, paint, canvas);
    }

    public static void drawShadowedText(final String text, final float x, float y, final float width, final float height, final float maxAdvance, final int shadowColor, final int offset, final TextPaint paint, final Canvas canvas) {
        // y arrives as the top of the box and leaves as a baseline that centers the text
        // vertically. For example, with top -30, a text height of 38 and a box height of 50, y
        // grows by 30 + 6 = 36.
        y += -paint.getFontMetrics().top + (height - getTextHeight(paint)) / 2.0f;
        // The shadow offset is counted in the width, so text that would fit only without its
        // shadow is treated as overflowing.
        final float textWidth = offset + paint.measureText(text);
        final boolean fits = textWidth <= width;
        // Left-aligned text, and any text too wide for the box, is drawn from x. Overflowing text
        // therefore always starts at the left edge and is faded on the right, whatever alignment
        // the paint has.
        if (paint.getTextAlign() == Paint.Align.LEFT || !fits) {
            drawTextLayers(text, fits, x, y, width, maxAdvance, shadowColor, offset, paint, canvas);
            return;
        }
        float newX = x;
        // Only CENTER and RIGHT can reach this switch, because LEFT returned above. For example, a
        // width of 100 and a textWidth of 62 move a centered text 19 pixels right and a
        // right-aligned one 38.
        switch (paint.getTextAlign()) {
        case CENTER: {
            newX += (width - textWidth) / 2.0f;
            break;
        }
        case RIGHT: {
            newX += width - textWidth;
            break;
        }
        default: {
            Preconditions.fail();
            break;
        }
        }
        drawTextLayers(text, true, newX, y, width, maxAdvance, shadowColor, offset, paint, canvas);
    }

    /**
     * Draws the shadow first and the text second, so the text ends up on top. Both passes use a
     * copy of the paint, so the caller's paint keeps its shader and alignment.
     */
    public static void drawTextLayers(final String text, final boolean fits, final float x, final float y, final float width, final float maxAdvance, final int shadowColor, final int offset, final TextPaint paint, final Canvas canvas) {
        final TextPaint shadowPaint = new TextPaint();
        shadowPaint.set(paint);
        shadowPaint.setColor(shadowColor);
        // The shadow keeps the text's alpha so that a dimmed disabled text also gets a dimmed
        // shadow.
        shadowPaint.setAlpha(paint.getAlpha());
        // The shadow is shifted by offset and its width is reduced by the same amount, so its fade
        // ends at x + width, the same right edge as the text.
        drawTextLine(text, fits, x + offset, y + offset, width - offset, maxAdvance, shadowPaint, canvas);
        // Copies the caller's paint again, which removes the shadow color and any gradient shader
        // that drawTextLine set on the copy during the first pass.
        shadowPaint.set(paint);
        drawTextLine(text, fits, x, y, width, maxAdvance, shadowPaint, canvas);
    }

    /**
     * Expects x to be the left start of the text, since it forces LEFT alignment before drawing.
     */
    public static void drawTextLine(final String text, final boolean fits, final float x, final float y, final float width, final float maxAdvance, final TextPaint paint, final Canvas canvas) {
        if (!fits) {
            // fade out the text that does not fit into the width
            final float dw = (maxAdvance == 0.0f) ? 0.001f : maxAdvance;
            // The gradient runs from the paint's full color to transparent over the last dw pixels
            // of the box. CLAMP keeps the text solid to the left of that range and fully
            // transparent past the right edge.
            paint.setShader(new LinearGradient(x + width - dw, 0.0f, x + width, 0.0f, paint.getColor(), 0, Shader.TileMode.CLAMP));
            // getColor already includes the alpha, so the gradient carries it. Resetting the paint
            // alpha to 255 keeps a dimmed text from being dimmed a second time.
            paint.setAlpha(255);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Builds a new formatter on each call with the default locale. It uses the device time zone
     * unless the format asks for UTC.
     */
    public static String formatDate(final DateTimeFormat f, final Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat(DateTimeFormat.getPattern(f));
        if (DateTimeFormat.isUtc(f)) {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return sdf.format(date);
    }

    /**
     * Expects 1 to 8 bytes with the least significant byte first. The loop starts at the last byte
     * and shifts each earlier byte in below it, so {0x34, 0x12} gives 0x1234. Masking with 0xFF
     * keeps a negative byte from sign-extending. With 8 bytes and a high top bit, the result is
     * negative.
     */
    public static long bytesToLong(final byte[] b) {
        Preconditions.checkNotNull(b);
        Preconditions.check(b.length > 0 && b.length <= 8);
        long number = 0L;
        // little-endian
        for (int i = b.length - 1; i >= 0; --i) {
            number = (number << 8 | (b[i] & 0xFF));
        }
        return number;
    }

    /**
     * The cast keeps the low 32 bits, so {0, 0, 0, 0x80} becomes Integer.MIN_VALUE and not a
     * positive number.
     */
    public static int bytesToInt(final byte[] b) {
        Preconditions.checkNotNull(b);
        Preconditions.check(b.length > 0 && b.length <= 4);
        return (int)bytesToLong(b);
    }

    public static byte[] intToBytes(final int i) {
        // The mask keeps a negative int from sign-extending. Without it, -1 would leave nonzero
        // bits after four shifts and fail the fit check in longToBytes. With it, -1 becomes FF FF
        // FF FF.
        return longToBytes(i & 0xFFFFFFFFL, 4);
    }

    /**
     * Writes the low byte first. The unsigned shift brings zeros in from the top, and the final
     * check requires every remaining bit to be zero. So 256 with a length of 1 fails, while any
     * long with a length of 8 passes.
     */
    public static byte[] longToBytes(long l, final int length) {
        Preconditions.check(length > 0 && length <= 8);
        final byte[] bytes = new byte[length];
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = (byte)(0xFFL & l);
            l >>>= 8;
        }
        Preconditions.checkEquals(l, 0L);
        return bytes;
    }

    /**
     * The value is always in the range 0 to 255.
     */
    public static int readByteAsInt(final InputStream stream) throws IOException {
        return (int)readUnsigned(stream, 1);
    }

    public static void writeByte(final OutputStream stream, final int v) throws IOException {
        writeUnsigned(stream, v, 1);
    }

    /**
     * The byte is an ordinal in declaration order, so reordering or inserting enum constants
     * changes what stored or sent data decodes to. A byte past the last constant, other than 255,
     * is rejected as an invalid format.
     */
    public static <T extends Enum<T>> T readEnum(final InputStream stream, final Class<T> enumType) throws IOException {
        final T[] enumConstants = enumType.getEnumConstants();
        final int index = (int)readUnsigned(stream, 1);
        // 255 stands for null
        if (index == 255) {
            return null;
        }
        if (index < 0 || index >= enumConstants.length) {
            throw new IOException("Invalid format");
        }
        return enumConstants[index];
    }

    /**
     * A round trip works only for enums with fewer than 255 constants. 255 is taken by null, and
     * larger ordinals fail the fit check in longToBytes.
     */
    public static void writeEnum(final OutputStream stream, final Enum<?> e) throws IOException {
        if (e == null) {
            writeUnsigned(stream, 255L, 1);
        }
        else {
            writeUnsigned(stream, e.ordinal(), 1);
        }
    }

    /**
     * Bit i of the single byte marks the constant with ordinal i. For example, flags 0b101 give
     * the constants at ordinals 0 and 2. Bits above the number of constants are ignored, and the
     * limit of 8 constants comes from the one-byte field.
     */
    public static <T extends Enum<T>> Set<T> readEnumSet(final InputStream stream, final Class<T> enumType) throws IOException {
        final T[] enumConstants = enumType.getEnumConstants();
        Preconditions.check(enumConstants.length <= 8);
        final int flags = (int)readUnsigned(stream, 1);
        final Set<T> set = EnumSet.<T>noneOf(enumType);
        int bit = 1;
        for (final T c : enumConstants) {
            if ((flags & bit) != 0x0) {
                set.add(c);
            }
            bit <<= 1;
        }
        return set;
    }

    /**
     * Builds the same one-byte layout that readEnumSet expects. Only constants of enumType are
     * tested, so the set's contents decide the bits and its size does not.
     */
    public static <T extends Enum<T>> void writeEnumSet(final OutputStream stream, final Class<T> enumType, final Set<T> s) throws IOException {
        final T[] enumConstants = enumType.getEnumConstants();
        Preconditions.check(enumConstants.length <= 8);
        int flags = 0;
        int bit = 1;
        for (final T value : enumConstants) {
            if (s.contains(value)) {
                flags |= bit;
            }
            bit <<= 1;
        }
        writeUnsigned(stream, flags, 1);
    }

    /**
     * Reads two bytes as an unsigned value from 0 to 65535, never negative.
     */
    public static int readShort(final InputStream stream) throws IOException {
        return (int)readUnsigned(stream, 2);
    }

    /**
     * Values outside 0 to 65535, negative ones included, fail the fit check in longToBytes because
     * the int is sign-extended to a long.
     */
    public static void writeShort(final OutputStream stream, final int v) throws IOException {
        writeUnsigned(stream, v, 2);
    }

    /**
     * The mask writes a negative int as its two's-complement bytes, which readUnsigned with 4
     * bytes plus an int cast turns back into the same value.
     */
    public static void writeInt(final OutputStream stream, final int v) throws IOException {
        writeUnsigned(stream, v & 0xFFFFFFFFL, 4);
    }

    public static String readString(final InputStream stream) throws IOException {
        // The two-byte prefix counts UTF-8 bytes, not characters.
        final int length = (int)readUnsigned(stream, 2);
        if (length == 0) {
            return "";
        }
        // 65535 stands for null
        if (length == 65535) {
            return null;
        }
        // readBytes returns null only when the stream ends before the first byte. A string cut off
        // partway through throws EOFException from inside readBytes.
        final byte[] bytes = readBytes(stream, length);
        if (bytes == null) {
            throw new EOFException();
        }
        return new String(bytes, Preconditions.UTF8);
    }

    /**
     * Uses the same layout as readString: 65535 marks null, and any other prefix is the UTF-8 byte
     * length followed by the bytes.
     */
    public static void writeString(final OutputStream stream, final String s) throws IOException {
        if (s == null) {
            writeUnsigned(stream, 65535, 2);
        }
        else {
            final byte[] bytes = s.getBytes(Preconditions.UTF8);
            // A string longer than 65534 bytes is written as the null marker, so it reads back as
            // null rather than as text.
            if (bytes.length > 65534) {
                writeUnsigned(stream, 65535, 2);
            }
            else {
                writeUnsigned(stream, bytes.length, 2);
                if (bytes.length > 0) {
                    stream.write(bytes);
                }
            }
        }
    }

    public static boolean readBoolean(final InputStream stream) throws IOException {
        // The cast to byte makes 1 to 127 true, while 0 and 128 to 255 read as false because those
        // bytes are zero or negative.
        return (byte)readUnsigned(stream, 1) > 0;
    }

    public static void writeBoolean(final OutputStream stream, final boolean v) throws IOException {
        final int i = (v ? 1 : 0) & 0xFF;
        writeUnsigned(stream, i, 1);
    }

    /**
     * Reads exactly maxSize bytes, looping because a single read may return fewer than asked for.
     * It returns null only for an end of stream before the first byte, so callers can tell a clean
     * end from a cut-off value.
     */
    public static byte[] readBytes(final InputStream stream, final int maxSize) throws IOException {
        Preconditions.check(maxSize > 0);
        final byte[] bytes = new byte[maxSize];
        int count;
        for (int offset = 0; offset < maxSize; offset += count) {
            count = stream.read(bytes, offset, maxSize - offset);
            if (count < 0) {
                // end of stream before any byte is not an error
                if (offset != 0) {
                    throw new EOFException();
                }
                return null;
            }
        }
        return bytes;
    }

    /**
     * Reads the stream to its end. Byte k is xored into byte lane k % 4 of the hash, and the byte
     * count is xored in at the end. For example, bytes 1 and 2 give hash 0x201, and with a count
     * of 2 the result is 0x203.
     */
    public static int readChecksum(final InputStream stream) throws IOException {
        int count = 0;
        int hash = 0;
        int value;
        // each byte is xored into the hash at a rotating byte position
        while ((value = stream.read()) >= 0) {
            hash = value << count % 4 * 8 ^ hash;
            ++count;
        }
        return count ^ hash;
    }

    /**
     * Either returns a value built from exactly bytesCount bytes or throws EOFException. With 8
     * bytes the result may be negative.
     */
    public static long readUnsigned(final InputStream stream, final int bytesCount) throws IOException {
        Preconditions.check(bytesCount > 0 && bytesCount <= 8);
        final byte[] bytes = readBytes(stream, bytesCount);
        if (bytes == null) {
            throw new EOFException();
        }
        return bytesToLong(bytes);
    }

    public static void writeUnsigned(final OutputStream stream, final long v, final int bytesCount) throws IOException {
        Preconditions.check(bytesCount > 0 && bytesCount <= 8);
        // longToBytes checks that v fits in bytesCount bytes before anything is written.
        stream.write(longToBytes(v, bytesCount));
    }

    /**
     * A null argument is ignored. An IOException from close is reported instead of thrown, while
     * other exceptions still reach the caller.
     */
    public static void closeQuietly(final Closeable c) {
        if (c != null) {
            try {
                c.close();
            }
            catch (final IOException e) {
                Preconditions.reportError(e);
            }
        }
    }

    /**
     * The layout is a 10-bit count followed by one field per move. Each field holds the move's
     * position in the case-insensitive sorted list of notations available at that point, written
     * with just enough bits for that list's size. Because the list is rebuilt at each position,
     * the field width can differ from move to move.
     */
    public static byte[] packMoves(final DraughtsGame game) {
        final List<String> keys = new ArrayList<String>();
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final BitOutputStream stream = new BitOutputStream(bos);
        // Games with more than 1023 nodes return null, because the move count is written in a
        // 10-bit field.
        if (game.nodes.size() > 1023) {
            return null;
        }
        try {
            stream.writeBits(game.nodes.size() - 1, 10);
            game.goToPly(Integer.MIN_VALUE);
            while (game.hasNext()) {
                // each move is stored as its index among the sorted notations
                final int index = game.findPathIndex(game.getCurrentNotation());
                collectSortedKeys(game, keys);
                // binarySearch needs the list to be sorted with this same comparator, which
                // collectSortedKeys uses, otherwise the position it returns would be meaningless.
                final int pos = Collections.binarySearch(keys, game.notationAt(index, true), Utils.caseInsensitiveComparator);
                Preconditions.check(pos >= 0);
                stream.writeBits(pos, Preconditions.bitsNeeded(keys.size()));
                game.goToPly(1);
            }
            // The bit stream is flushed by hand. Setting closed marks it as finished so that its
            // buffer is not written a second time.
            Preconditions.check(!stream.closed);
            stream.closed = true;
            if (stream.bufferPos > 0) {
                // Rounds the buffered bit count up to whole bytes, so 13 pending bits write 2
                // bytes, with the unused low bits of the last byte left zero.
                stream.out.write(stream.buffer, 0, stream.bufferPos + 7 >> 3);
            }
        }
        catch (final IOException e) {
            // The error is reported instead of thrown, and the bytes collected so far are still
            // returned.
            Preconditions.reportError(e);
        }
        return bos.toByteArray();
    }

    /**
     * Rebuilds the game from packMoves output while replaying each move, so every index is decoded
     * against the notations available at that position. Any failure resets the game and returns
     * false, so a caller never gets a half-loaded game.
     */
    public static boolean unpackMoves(final DraughtsGame game, final byte[] packed) {
        game.reset();
        final ByteArrayInputStream bis = new ByteArrayInputStream(packed);
        final BitInputStream stream = new BitInputStream(bis);
        final List<String> keys = new ArrayList<String>();
        GameNode parent = game.rootNode;
        try {
            int count = stream.readBits(10);
            // The move chain is built again from a cleared root, with each decoded move added as
            // the only child of the previous one.
            parent.clear();
            while (count > 0) {
                collectSortedKeys(game, keys);
                final int bits = Preconditions.bitsNeeded(keys.size());
                // A position whose notation list needs no bits to encode cannot have produced a
                // move field, so the data is rejected.
                if (bits <= 0) {
                    game.reset();
                    return false;
                }
                final int index = stream.readBits(bits);
                if (index >= game.getMoveCount()) {
                    game.reset();
                    return false;
                }
                final String notation = keys.get(index);
                final GameNode node = new GameNode();
                node.move = new MoveNotation(notation);
                parent.children.add(node);
                // The game advances here, so the next collectSortedKeys call sees the notations of
                // the new position, just as packMoves did.
                game.makeMove(game.findPathIndex(notation));
                --count;
                parent = node;
            }
        }
        catch (final IOException e) {
            game.reset();
            return false;
        }
        // Succeeds only if every input byte was consumed, so trailing bytes make the call return
        // false.
        if (bis.available() <= 0) {
            // the padding bits of the last byte must be zero
            final int rest = stream.bitMask == 0 ? -1 : stream.currentByte & Preconditions.lowBitMask(Preconditions.bitsNeeded(stream.bitMask));
            stream.bitMask = 0;
            if (rest <= 0) {
                // After the moves are checked, an empty child is appended below the last move
                // before the tree is rebuilt.
                final GameNode node = new GameNode();
                Preconditions.checkNotNull(Outcome.UNCOMPLETED);
                parent.children.add(node);
                game.rebuildTree();
                return true;
            }
        }
        game.reset();
        return false;
    }

    /**
     * This sort order must match on both sides of the move codec, because the encoded values
     * are indices into this list.
     */
    public static void collectSortedKeys(final DraughtsGame game, final List<String> keys) {
        // The list is cleared first, so a list reused across positions never keeps notations from
        // an earlier one.
        keys.clear();
        for (int i = 0; i < game.getMoveCount(); ++i) {
            keys.add(game.notationAt(i, true));
        }
        Collections.sort(keys, Utils.caseInsensitiveComparator);
    }

    /**
     * Produces one character per piece, with upper case for a king. For example, whiteOnTop with 2
     * white pieces, 1 black piece and kingFlags 0b010 gives "wWb".
     */
    public static String bitsToPattern(final Tally tally) {
        final StringBuilder sb = new StringBuilder();
        int flags = tally.kingFlags;
        final char topMan = tally.whiteOnTop ? 'w' : 'b';
        final char topKing = tally.whiteOnTop ? 'W' : 'B';
        // The top side's pieces come first. Each bit, starting from the lowest, marks a piece
        // as upper case, and the second loop keeps consuming bits from where the first stopped.
        for (int count = tally.whiteOnTop ? tally.whiteCount : tally.blackCount, i = 0; i < count; ++i) {
            sb.append(((flags & 0x1) == 0x0) ? topMan : topKing);
            flags >>>= 1;
        }
        final char bottomMan = tally.whiteOnTop ? 'b' : 'w';
        final char bottomKing = tally.whiteOnTop ? 'B' : 'W';
        for (int count = tally.whiteOnTop ? tally.blackCount : tally.whiteCount, i = 0; i < count; ++i) {
            sb.append(((flags & 0x1) == 0x0) ? bottomMan : bottomKing);
            flags >>>= 1;
        }
        return sb.toString();
    }

    /**
     * Maps the 65535 marker to -1 and returns every other value unchanged.
     */
    public static int readOptionalShort(final InputStream stream) throws IOException {
        final int v = (int)readUnsigned(stream, 2);
        return (v == 65535) ? -1 : v;
    }

    public static void writeOptionalShort(final OutputStream stream, final int v) throws IOException {
        // Only -1 and values from 0 to 65534 round-trip. A value of 65535 would read back as -1,
        // and other values fail the fit check.
        writeUnsigned(stream, (v == -1) ? 65535 : v, 2);
    }

    /**
     * The items are appended to the given list, which is not cleared. A null string or a null
     * player name makes the message invalid, so a list read here never holds null.
     */
    public static <T> void readList(final InputStream stream, final List<T> list, final Class<T> elementType) throws IOException {
        checkSupportedType(elementType);
        final int count = (int)readUnsigned(stream, 2);
        for (int i = 0; i < count; ++i) {
            T item = null;
            if (elementType == Integer.class) {
                // Four unsigned bytes are cast to int, so values written by writeInt for negative
                // ints come back negative.
                item = (T)(Integer)(int)readUnsigned(stream, 4);
            }
            else if (elementType == String.class) {
                item = (T)readString(stream);
            }
            else if (elementType == PlayerRef.class) {
                // The name is read before the rating, which is the same order writeList uses.
                final String name = readString(stream);
                final int rating = readOptionalShort(stream);
                if (name == null) {
                    throwInvalidMessage();
                }
                item = (T)new PlayerRef(name, rating);
            }
            else {
                Preconditions.fail();
                return;
            }
            if (item == null) {
                throwInvalidMessage();
            }
            list.add(item);
        }
    }

    public static <T> void writeList(final OutputStream stream, final List<T> list, final Class<T> elementType) throws IOException {
        checkSupportedType(elementType);
        // The count field is two bytes, so a list of more than 65535 items fails the fit check
        // before any element is written.
        writeUnsigned(stream, list.size(), 2);
        for (final T value : list) {
            // Rejects an element of the wrong type, and also a null element, because
            // isInstance(null) is false.
            Preconditions.check(elementType.isInstance(value));
            if (value instanceof Integer) {
                writeInt(stream, ((Integer)value).intValue());
            }
            else if (value instanceof String) {
                writeString(stream, (String)value);
            }
            else if (value instanceof PlayerRef) {
                final PlayerRef p = (PlayerRef)value;
                writeString(stream, p.name);
                writeOptionalShort(stream, p.rating);
            }
            else {
                Preconditions.fail();
            }
        }
    }

    /**
     * Only Integer, String and PlayerRef have a wire layout in readList and writeList.
     */
    public static void checkSupportedType(final Class<?> type) {
        Preconditions.check(type == Integer.class || type == String.class || type == PlayerRef.class);
    }

    /**
     * Minutes and seconds each take one byte and must be between 0 and 99, so a 5-minute, 3-second
     * control is stored as the bytes 5 and 3.
     */
    public static TimeControl readTimeControl(final InputStream stream) throws IOException {
        int minutes = (int)readUnsigned(stream, 1);
        if (minutes < 0 || minutes > 99) {
            throwInvalidMessage();
        }
        int seconds = (int)readUnsigned(stream, 1);
        if (seconds < 0 || seconds > 99) {
            throwInvalidMessage();
        }
        return new TimeControl(minutes, seconds);
    }

    /**
     * Each value must fit in one byte, as checked by writeUnsigned.
     */
    public static void writeTimeControl(final OutputStream stream, final TimeControl p) throws IOException {
        writeUnsigned(stream, p.minutes, 1);
        writeUnsigned(stream, p.seconds, 1);
    }

    /**
     * A null outcome byte stands for an unfinished game and ends the result, so only one byte is
     * read. Otherwise the reason and the rule type may each be null, and ResultRules decides
     * whether the three values may appear together.
     */
    public static GameResult readGameResult(final InputStream stream) throws IOException {
        final Outcome outcome = readEnum(stream, Outcome.class);
        if (outcome == null) {
            return GameResult.UNCOMPLETED;
        }
        final EndReason reason = readEnum(stream, EndReason.class);
        final RuleType drawRule = readEnum(stream, RuleType.class);
        if (!ResultRules.isConsistent(outcome, reason, drawRule)) {
            throwInvalidMessage();
        }
        return new GameResult(outcome, reason, drawRule);
    }

    public static void writeGameResult(final OutputStream stream, final GameResult s) throws IOException {
        // An unfinished result is a single null marker byte, which matches the early return in
        // readGameResult.
        if (s.isUncompleted()) {
            writeEnum(stream, null);
        }
        else {
            writeEnum(stream, s.outcome);
            writeEnum(stream, s.reason);
            writeEnum(stream, s.ruleType);
        }
    }

    /**
     * Reads the id, the variant (only when knownVariant is null), the timestamp, the time control,
     * then each player's name and rating, and finally the result. writeGameHeader must be called
     * with writeVariant set to the opposite of whether the reader has a known variant.
     */
    public static GameHeader readGameHeader(final InputStream stream, final String localUserId, final GameVariant knownVariant) throws IOException {
        Preconditions.check(localUserId == null || Utils.isRealUser(localUserId));
        final int gameId = (int)readUnsigned(stream, 4);
        // An id read from four bytes with its top bit set becomes negative after the cast and is
        // rejected.
        if (gameId < 0) {
            throwInvalidMessage();
        }
        GameVariant variant;
        if (knownVariant == null) {
            variant = readEnum(stream, GameVariant.class);
            if (variant == null) {
                throwInvalidMessage();
            }
        }
        else {
            variant = knownVariant;
        }
        final long timestamp = readUnsigned(stream, 8);
        final TimeControl timeControl = readTimeControl(stream);
        String whiteName = readString(stream);
        final int whiteRating = readOptionalShort(stream);
        String blackName = readString(stream);
        final int blackRating = readOptionalShort(stream);
        // a missing name stands for the local user
        if (whiteName == null) {
            whiteName = localUserId;
        }
        else if (blackName == null) {
            blackName = localUserId;
        }
        if (whiteName == null) {
            throwInvalidMessage();
        }
        if (!Utils.isRealUser(whiteName)) {
            throwInvalidMessage();
        }
        if (whiteRating == -1) {
            throwInvalidMessage();
        }
        if (blackName == null) {
            throwInvalidMessage();
        }
        if (!Utils.isRealUser(blackName)) {
            throwInvalidMessage();
        }
        if (blackRating == -1) {
            throwInvalidMessage();
        }
        // A header must have a finished result and no rule type, so a valid result here carries
        // only an outcome and a reason.
        final GameResult result = readGameResult(stream);
        if (result.isUncompleted()) {
            throwInvalidMessage();
        }
        if (result.ruleType != null) {
            throwInvalidMessage();
        }
        return new GameHeader(gameId, variant, timestamp, timeControl, whiteName, whiteRating, blackName, blackRating, result);
    }

    public static void writeGameHeader(final OutputStream stream, final GameHeader h, final String localUserId, final boolean writeVariant) throws IOException {
        Preconditions.check(localUserId == null || Utils.isRealUser(localUserId));
        writeInt(stream, h.gameId);
        if (writeVariant) {
            writeEnum(stream, h.variant);
        }
        writeUnsigned(stream, h.timestamp, 8);
        writeTimeControl(stream, h.timeControl);
        // A name equal to the writer's local user id is sent as null, and the reader puts its own
        // local user id in its place.
        writeString(stream, h.whiteName.equals(localUserId) ? null : h.whiteName);
        writeOptionalShort(stream, h.whiteRating);
        writeString(stream, h.blackName.equals(localUserId) ? null : h.blackName);
        writeOptionalShort(stream, h.blackRating);
        writeGameResult(stream, h.result);
    }

    /**
     * Always throws, so in the readers the code after a failed check never runs.
     */
    public static void throwInvalidMessage() throws IOException {
        throw new IOException("Invalid message");
    }

    public static void throwInvalidMessageWith(final String cause) throws IOException {
        throw new IOException("Invalid message: " + cause);
    }

    /**
     * Divides as a double, so 1500 gives "1.5" and 60000 gives "60.0".
     */
    public static String formatMillisAsSeconds(final int millis) {
        return Double.toString(millis / 1000.0);
    }

    /**
     * For example, formatCommand("white", null, "<a>", "chat", true) gives "white(<a>,chat)", and
     * with false it gives "white(<a>,!chat)". A null key prints the value alone. With no non-null
     * values, only the name is returned, without parentheses.
     */
    public static String formatCommand(final String name, final Object... args) {
        // args are key/value pairs, null values are skipped
        Preconditions.check(args.length % 2 == 0);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i += 2) {
            final Object key = args[i];
            final Object value = args[i + 1];
            Preconditions.check(key == null || key instanceof String);
            if (value != null) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(formatArgument((String)key, value));
            }
        }
        return (sb.length() == 0) ? name : (name + "(" + sb.toString() + ")");
    }

    /**
     * Picks the format by the value's runtime class, so a time control prints as "5+3" and a
     * result joins its non-null parts with pipes. Any other type fails the Preconditions check,
     * and null is returned after it.
     */
    public static String toDebugString(final Object o) {
        if (o instanceof String) {
            return (String)o;
        }
        if (o instanceof Boolean) {
            return Utils.booleanToString((boolean)o);
        }
        if (o instanceof Integer) {
            return Utils.intToString((int)o);
        }
        if (o instanceof Enum) {
            return Utils.enumToString((Enum<?>)o);
        }
        if (o instanceof TimeControl) {
            final TimeControl p = (TimeControl)o;
            return p.minutes + "+" + p.seconds;
        }
        if (o instanceof GameResult) {
            final GameResult s = (GameResult)o;
            final List<String> list = new ArrayList<String>();
            list.add(Utils.enumToString(s.outcome));
            if (s.reason != null) {
                list.add(Utils.enumToString(s.reason));
            }
            if (s.ruleType != null) {
                list.add(Utils.enumToString(s.ruleType));
            }
            return Utils.joinWithPipe(list);
        }
        if (o instanceof GameUpdate) {
            return describeState(((GameUpdate)o));
        }
        if (o instanceof BoardUpdate) {
            final BoardUpdate u = (BoardUpdate)o;
            // Builds nested commands, so each player's name and clock appear inside a white or
            // black sub-command.
            return formatCommand("PlayingL", null, u.variant, null, u.timeControl, null, formatCommand("white", null, Utils.wrapInAngles(u.whiteName), null, formatMillisAsSeconds(u.whiteTime)), null, formatCommand("black", null, Utils.wrapInAngles(u.blackName), null, formatMillisAsSeconds(u.blackTime)));
        }
        if (o instanceof Payload) {
            final Payload payload = (Payload)o;
            Preconditions.checkNotNull(payload);
            return Message.forPayload(payload).describe();
        }
        if (o instanceof GameSession) {
            final GameSession session = (GameSession)o;
            Preconditions.checkNotNull(session);
            // A draw offer of NONE is passed as null and so left out. The history argument prints
            // the number of moves, not the moves themselves.
            return formatCommand("Playing", null, session.variant, null, session.timeControl, null, formatCommand("white", null, Utils.wrapInAngles(session.whiteName), "chat", session.whiteChatEnabled, null, formatMillisAsSeconds(session.whiteTime)), null, formatCommand("black", null, Utils.wrapInAngles(session.blackName), "chat", session.blackChatEnabled, null, formatMillisAsSeconds(session.blackTime)), null, (session.drawOffer == DrawOffer.NONE) ? null : session.drawOffer, "history", session.moves.size());
        }
        if (o instanceof GameSetup) {
            final GameSetup setup = (GameSetup)o;
            Preconditions.checkNotNull(setup);
            // ANY filters are passed as null, so only the filters that restrict the opponent show
            // up in the text.
            return formatCommand("Opened", null, setup.variant, null, setup.timeControl, null, (setup.colorFilter == OpponentType.ANY) ? null : setup.colorFilter, null, (setup.filter == GameFilter.ANY) ? null : setup.filter, null, Utils.wrapInAngles(setup.selectedPlayerName), "chat", setup.chatEnabled);
        }
        if (o instanceof Map) {
            final Map<?, ?> map = (Map<?, ?>)o;
            final List<String> list = new ArrayList<String>();
            for (final Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys go through toDebugString first, so a Boolean map value prints as the key or
                // as the key with "!" in front.
                list.add(formatArgument(toDebugString(entry.getKey()), entry.getValue()));
            }
            return "[" + Utils.joinWithSeparator(list, ",") + "]";
        }
        if (o instanceof Set) {
            final Set<?> set = (Set<?>)o;
            final List<String> list = new ArrayList<String>();
            for (final Object item : set) {
                list.add(toDebugString(item));
            }
            return "[" + Utils.joinWithComma(list) + "]";
        }
        Preconditions.fail();
        return null;
    }

    /**
     * A Boolean becomes the bare name or "!name" and so needs a name. Any other value becomes
     * "name=value", or just the value when the name is null.
     */
    public static String formatArgument(final String name, final Object value) {
        if (value instanceof Boolean) {
            Preconditions.checkNotNull(name);
            return (boolean)value ? name : ("!" + name);
        }
        final String str = toDebugString(value);
        return (name == null) ? str : (name + "=" + str);
    }

    public static String describeState(final GameUpdate s) {
        // Null parts are skipped, so an empty update prints as just "State".
        return formatCommand("State", null, s.listeningKey, null, s.openedGame, null, s.session);
    }

    /**
     * The first byte is a NetworkKind set that decides which sections follow. An empty set gives
     * an empty update with no validation. A playing game has to be the only section, and listening
     * data and an opened game are read in that order.
     */
    public static GameUpdate readState(final InputStream stream) throws IOException {
        GameUpdate update = null;
        final Set<NetworkKind> nk = readEnumSet(stream, NetworkKind.class);
        if (nk.isEmpty()) {
            update = new GameUpdate();
        }
        else {
            if (nk.contains(NetworkKind.NETWORK_PLAYING_GAME)) {
                if (nk.size() != 1) {
                    throwInvalidMessage();
                }
                final Set<GameFlag> gf = readEnumSet(stream, GameFlag.class);
                final GameVariant gameVariant = readEnum(stream, GameVariant.class);
                final TimeControl p = readTimeControl(stream);
                final String whiteName = readString(stream);
                final String blackName = readString(stream);
                if (gameVariant == null) {
                    throwInvalidMessage();
                }
                if (whiteName == null) {
                    throwInvalidMessage();
                }
                if (blackName == null) {
                    throwInvalidMessage();
                }
                final GameSession session = new GameSession(gameVariant, p, whiteName, blackName);
                // Each clock takes three unsigned bytes, which caps it at 16777215 ms, and a clock
                // of zero is rejected.
                final int whiteTime = (int)readUnsigned(stream, 3);
                final int blackTime = (int)readUnsigned(stream, 3);
                if (whiteTime <= 0) {
                    throwInvalidMessage();
                }
                if (blackTime <= 0) {
                    throwInvalidMessage();
                }
                session.whiteChatEnabled = gf.contains(GameFlag.WHITE_CHAT_ENABLED);
                session.blackChatEnabled = gf.contains(GameFlag.BLACK_CHAT_ENABLED);
                session.whiteTime = whiteTime;
                session.blackTime = blackTime;
                // The draw offer byte is present only when the DRAW_STATE flag is set, which
                // matches writeState writing it only for offers other than NONE.
                if (gf.contains(GameFlag.DRAW_STATE)) {
                    final DrawOffer offer = readEnum(stream, DrawOffer.class);
                    if (offer == null) {
                        throwInvalidMessage();
                    }
                    Preconditions.checkNotNull(offer);
                    session.drawOffer = offer;
                }
                // The history is a two-byte length followed by that many serialized bytes, which
                // GameSerializer decodes for the game's variant.
                final List<String> history = GameSerializer.deserialize(gameVariant, readBytes(stream, (int)readUnsigned(stream, 2)));
                if (history == null) {
                    throwInvalidMessage();
                }
                session.moves.addAll(history);
                update = new GameUpdate(session);
            }
            else {
                Payload networkData = null;
                if (nk.contains(NetworkKind.NETWORK_DATA_LISTENING)) {
                    networkData = readNetworkData(stream);
                    if (networkData == null) {
                        throwInvalidMessage();
                    }
                }
                GameSetup opened = null;
                if (nk.contains(NetworkKind.NETWORK_OPENED_GAME)) {
                    opened = readGameSetup(stream);
                    if (opened == null) {
                        throwInvalidMessage();
                    }
                }
                update = new GameUpdate(networkData, opened);
            }
            // The decoded update goes through the same validateState check that writeState uses,
            // so the reader rejects any combination the writer would refuse.
            final String error = validateState(update);
            if (error != null) {
                throwInvalidMessageWith(error);
            }
        }
        return update;
    }

    public static void writeState(final OutputStream stream, final GameUpdate update) throws IOException {
        Preconditions.checkNotNull(update);
        // Validation comes before any output, so an invalid update throws without writing a
        // partial message.
        final String error = validateState(update);
        if (error != null) {
            throwInvalidMessageWith(error);
        }
        // buildEnumSet takes condition and constant pairs, so each section's flag is set exactly
        // when that section is written below.
        final Set<NetworkKind> nk = Utils.buildEnumSet(NetworkKind.class, update.listeningKey != null, NetworkKind.NETWORK_DATA_LISTENING, update.openedGame != null, NetworkKind.NETWORK_OPENED_GAME, update.session != null, NetworkKind.NETWORK_PLAYING_GAME);
        writeEnumSet(stream, NetworkKind.class, nk);
        if (update.listeningKey != null) {
            writeNetworkData(stream, update.listeningKey);
        }
        if (update.openedGame != null) {
            writeGameSetup(stream, update.openedGame);
        }
        if (update.session != null) {
            final GameSession session = update.session;
            final Set<GameFlag> gf = Utils.buildEnumSet(GameFlag.class, session.whiteChatEnabled, GameFlag.WHITE_CHAT_ENABLED, session.blackChatEnabled, GameFlag.BLACK_CHAT_ENABLED, session.drawOffer != DrawOffer.NONE, GameFlag.DRAW_STATE);
            writeEnumSet(stream, GameFlag.class, gf);
            writeEnum(stream, session.variant);
            writeTimeControl(stream, session.timeControl);
            writeString(stream, session.whiteName);
            writeString(stream, session.blackName);
            writeUnsigned(stream, session.whiteTime, 3);
            writeUnsigned(stream, session.blackTime, 3);
            if (gf.contains(GameFlag.DRAW_STATE)) {
                writeEnum(stream, session.drawOffer);
            }
            byte[] buffer = null;
            try {
                buffer = GameSerializer.serialize(session.variant, session.moves);
            }
            catch (final DraughtsException e) {
                throw new IOException("Cannot pack history: " + Utils.joinWithComma(session.moves), e);
            }
            // The history length is written in two bytes, so serialized history longer than 65535
            // bytes fails the fit check.
            writeShort(stream, buffer.length);
            stream.write(buffer);
        }
    }

    /**
     * Reads the variant, time control, opponent type, filter, the player name (only for the
     * SELECTED_PLAYER filter) and finally the chat flag. These are the fields writeGameSetup
     * writes, in the same order.
     */
    public static GameSetup readGameSetup(final InputStream stream) throws IOException {
        final GameVariant variant = readEnum(stream, GameVariant.class);
        // A null variant marks a missing setup, as an OpenGameQuery that withdraws the offer.
        if (variant == null) {
            return null;
        }
        final TimeControl timeControl = readTimeControl(stream);
        final OpponentType opponentType = readEnum(stream, OpponentType.class);
        final GameFilter filter = readEnum(stream, GameFilter.class);
        if (opponentType == null || filter == null) {
            throwInvalidMessage();
        }
        // The name is read only for the SELECTED_PLAYER filter, and isAcceptedPlayerName then
        // decides whether the name, or its absence, suits the filter.
        final String playerName = (filter == GameFilter.SELECTED_PLAYER) ? readString(stream) : null;
        if (!Utils.isAcceptedPlayerName(filter, playerName)) {
            throwInvalidMessage();
        }
        return new GameSetup(variant, timeControl, opponentType, filter, playerName, readBoolean(stream));
    }

    /**
     * A null setup is written as a single null variant byte, which readGameSetup turns back into
     * null.
     */
    public static void writeGameSetup(final OutputStream stream, final GameSetup setup) throws IOException {
        if (setup == null) {
            writeEnum(stream, null);
        }
        else {
            writeEnum(stream, setup.variant);
            writeTimeControl(stream, setup.timeControl);
            writeEnum(stream, setup.colorFilter);
            writeEnum(stream, setup.filter);
            if (setup.filter == GameFilter.SELECTED_PLAYER) {
                writeString(stream, setup.selectedPlayerName);
            }
            writeBoolean(stream, setup.chatEnabled);
        }
    }

    /**
     * A null type byte ends the data with nothing more read. Otherwise the Message created for
     * that type reads its own body and provides the payload.
     */
    public static Payload readNetworkData(final InputStream stream) throws IOException {
        final StateType type = readEnum(stream, StateType.class);
        if (type == null) {
            return null;
        }
        final Message message = Message.create(type);
        message.read(stream);
        return message.payload;
    }

    /**
     * Writes the type byte before the body, which is the order readNetworkData reads them in.
     */
    public static void writeNetworkData(final OutputStream stream, final Payload p) throws IOException {
        if (p == null) {
            writeEnum(stream, null);
        }
        else {
            final Message message = Message.forPayload(p);
            writeEnum(stream, message.getType());
            message.write(stream);
        }
    }

    /**
     * Returns null when the update is acceptable, or otherwise a text naming the problem. A
     * session excludes both other sections, listening data must satisfy its Message's isValid, and
     * an opened game alone is not checked here.
     */
    public static String validateState(final GameUpdate s) {
        String error = null;
        if (s.session != null) {
            if (s.listeningKey != null) {
                error = "validate: networkDataListening != null";
            }
            else if (s.openedGame != null) {
                error = "validate: networkOpenedGame != null";
            }
        }
        else if (s.listeningKey != null) {
            final Message message = Message.forPayload(s.listeningKey);
            if (!message.isValid()) {
                error = "validate: " + message.describe();
            }
        }
        return error;
    }

    /**
     * Unlike the GameSession branch of toDebugString, only the clocks, chat flags and any draw
     * offer are shown, without names, variant or history.
     */
    public static String describePlaying(final GameSession session) {
        Preconditions.checkNotNull(session);
        return formatCommand("Playing", null, formatCommand("white", null, formatMillisAsSeconds(session.whiteTime), "chat", session.whiteChatEnabled), null, formatCommand("black", null, formatMillisAsSeconds(session.blackTime), "chat", session.blackChatEnabled), null, (session.drawOffer == DrawOffer.NONE) ? null : session.drawOffer);
    }

    /**
     * Reads UTF-8 lines into a sorted map, stripping a byte order mark from the first line and
     * skipping blank lines and lines that start with '#'. It then turns the map into renderer
     * settings. tower_bottom_offset and draught_height are required. Each notation parameter list
     * must be present exactly when its image is present, and the remaining keys are optional.
     */
    public static BoardRenderer parseThemeProperties(final Map images, final InputStream inputStream) throws IOException {
        final Map<String, String> properties = new TreeMap<String, String>();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Preconditions.UTF8));
        int lineNumber = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            ++lineNumber;
            if (lineNumber == 1) {
                line = Preconditions.stripBom(line);
            }
            // skip empty lines and comments
            if (!line.isEmpty()) {
                if (line.isEmpty() || line.charAt(0) != '#') {
                    final int eqIndex = line.indexOf(61);
                    // Rejects both a missing separator (index -1) and a line that starts with it
                    // (index 0), so every key has at least one character before trimming.
                    if (eqIndex <= 0) {
                        throw new IOException("Invalid format at line " + lineNumber);
                    }
                    final String key = line.substring(0, eqIndex).trim();
                    // put returns the earlier value when a key repeats, so a second line with the
                    // same key makes the whole file fail.
                    if (properties.put(key, line.substring(eqIndex + 1).trim()) != null) {
                        throw new IOException("Duplicate key " + key + " at line " + lineNumber);
                    }
                }
            }
        }
        int backgroundColor = 0;
        if (properties.get("background_color") != null) {
            backgroundColor = -16777216;
            // Decimal values may be negative because the minimum is Integer.MIN_VALUE, and a hex
            // value such as "0x336699" is accepted up to 16777215. The parsed number is ORed into
            // the preset base value, so it can only add bits to it.
            backgroundColor |= parseIntProperty(properties, "background_color", Integer.MIN_VALUE, 16777215, true);
        }
        final int towerBottomOffset = parseIntProperty(properties, "tower_bottom_offset", 0, Integer.MAX_VALUE, false);
        final int draughtHeight = parseIntProperty(properties, "draught_height", 1, Integer.MAX_VALUE, false);
        final int[] draughtHeightRule = parseIntArrayProperty(properties, "draught_height_rule");
        // An absent rule is allowed, but a given rule needs at least two numbers. An empty value
        // gives a zero-length array and is rejected here.
        if (draughtHeightRule != null && draughtHeightRule.length <= 1) {
            throw new IOException(Preconditions.format("Invalid property %s", "draught_height_rule"));
        }
        int[] onboardNotationParams = parseIntArrayProperty(properties, "onboard_notation_params");
        if (images.get(BoardImage.ONBOARD_CHARS) == null) {
            if (onboardNotationParams != null) {
                throw new IOException("No notation image for property onboard_notation_params");
            }
        }
        else {
            if (onboardNotationParams == null) {
                throw new IOException(Preconditions.format("Property %s is missed", "onboard_notation_params"));
            }
            // With the onboard notation image present, exactly three numbers are required; the
            // around-board list below needs exactly thirteen.
            if (onboardNotationParams.length != 3) {
                throw new IOException(Preconditions.format("Invalid property %s", "onboard_notation_params"));
            }
        }
        int[] aroundBoardNotationParams = parseIntArrayProperty(properties, "around_board_notation_params");
        if (images.get(BoardImage.AROUND_BOARD_CHARS) == null) {
            if (aroundBoardNotationParams != null) {
                throw new IOException("No notation image for property around_board_notation_params");
            }
        }
        else {
            if (aroundBoardNotationParams == null) {
                throw new IOException(Preconditions.format("Property %s is missed", "around_board_notation_params"));
            }
            if (aroundBoardNotationParams.length != 13) {
                throw new IOException(Preconditions.format("Invalid property %s", "around_board_notation_params"));
            }
        }
        int moveHighlighterOpacity = 0;
        // Defaults to 0 when the key is absent, otherwise the value must lie between 0 and 255.
        if (properties.get("move_highlighter_opacity") != null) {
            moveHighlighterOpacity = parseIntProperty(properties, "move_highlighter_opacity", 0, 255, false);
        }
        return new BoardRenderer(images, backgroundColor, towerBottomOffset, draughtHeight, draughtHeightRule, onboardNotationParams, aroundBoardNotationParams, moveHighlighterOpacity);
    }

    /**
     * Returns null when the key is absent and an empty array for an empty value. Empty pieces are
     * kept, so "1,,2" has an empty middle part that fails the strict parse, and the whole property
     * is then reported as invalid.
     */
    public static int[] parseIntArrayProperty(final Map<String, String> properties, final String key) throws IOException {
        final String value = properties.get(key);
        if (value == null) {
            return null;
        }
        String[] parts;
        if (value.isEmpty()) {
            parts = new String[0];
        }
        else {
            parts = Preconditions.splitKeepEmpty(value, ',');
        }
        final int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            try {
                ints[i] = Preconditions.parseStrictInt(parts[i].trim());
            }
            catch (final Base64FormatException e) {
                throw new IOException(Preconditions.format("Invalid property %s", key));
            }
        }
        return ints;
    }

    /**
     * A missing key throws, so callers that treat a key as optional check for it first, as the
     * background color and highlighter opacity do. Bounds are inclusive. With allowHex set, a
     * value starting with a lower-case "0x" is read in base 16, so "0x1F" gives 31; every other
     * value goes through the strict decimal parse.
     */
    public static int parseIntProperty(final Map<String, String> properties, final String key, final int min, final int max, final boolean allowHex) throws IOException {
        final String value = properties.get(key);
        if (value == null) {
            throw new IOException(Preconditions.format("Property %s is missed", key));
        }
        int v;
        if (allowHex && value.startsWith("0x")) {
            try {
                v = Integer.parseInt(value.substring("0x".length()), 16);
            }
            catch (final NumberFormatException e) {
                throw new IOException(Preconditions.format("Invalid property %s", key));
            }
        }
        else {
            try {
                v = Preconditions.parseStrictInt(value);
            }
            catch (final Base64FormatException e2) {
                throw new IOException(Preconditions.format("Invalid property %s", key));
            }
        }
        if (v < min || v > max) {
            throw new IOException(Preconditions.format("Invalid property %s", key));
        }
        return v;
    }
}
