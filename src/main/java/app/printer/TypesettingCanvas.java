/*
 * Lays out receipt or label content on one white RGB_565 bitmap and crops it for printing. The
 * constructor picks the canvas size from the config, the stored label size and the matching
 * printer, and initCanvas then allocates the bitmap and paints. drawText, drawImage, drawTexts and
 * drawShape draw onto it in call order. They share a vertical cursor, paddingTop, and
 * generateBitmap2 returns the rows from 0 down to it. In ticket mode, lastPaddingTop and
 * lastMarginLeft also let an item sit to the right of the previous one on the same row; in label
 * mode, text starts from each element's own top and images are placed at absolute positions.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnolix.linkup.printerkit.EShape;
import com.galnolix.linkup.printerkit.javaBean.ShapeConfig;
import com.galnolix.linkup.printerkit.javaBean.TextConfig;
import com.galnolix.printerkitdata.KitPrinter;
import com.galnolix.printerkitdata.PrinterConstant;
import com.galnolix.printerkitdata.PrinterKitCodeMsg;
import com.galnolix.printerkitdata.PrintersInfo;
import com.galnolix.printerkitdata.ResponseData;
import com.galnolix.printerkitdata.StartPrinterSetting;

import app.common.data.BaseConfig2;
import app.common.util.PreferenceUtil;
import app.common.data.TextSetting;
import app.common.data.BitmapInfo;

import java.util.LinkedHashMap;

public class TypesettingCanvas {
    public String logTag = "b";
    /**
     * Holds the largest bottom reached by anything drawn so far. In ticket mode it is also the top
     * of the next full row, and generateBitmap2 uses it as the output height; release resets it to
     * 0.
     */
    public int paddingTop = 0; // 最新打印的位置
    public Context context;
    /**
     * Both sizes keep these defaults when the constructor returns early; otherwise the constructor
     * overwrites them before initCanvas allocates the bitmap.
     */
    public int canvasWidth = 384, canvasHeight = 5760; //绘制内容的画布的长宽
    public final int reserved = 0;
    public Bitmap bitmap;
    public Canvas canvas;
    public Paint textPaint;
    public Paint bitmapPaint;
    /**
     * Set only when a printer in the list has a name equal to the config's printer id; the first
     * such match is kept.
     */
    public KitPrinter printer;
    public BaseConfig2 baseConfig;
    /**
     * Stays 0 unless the config asks for PrinterConstant.MODE_LABEL; every check compares against
     * MODE_LABEL, so any other value takes the ticket path.
     */
    public int labelMode;
    /**
     * Clamped to 6..96 and overwritten by every drawText call, so the paint keeps the last
     * element's size until the next text element sets it again.
     */
    public float textSize = 24;
    /**
     * Right edge used by ticket drawing: an item ending beyond it closes the current row, so the
     * next item starts at x 0 on a lower row.
     */
    public int printableWidth = 317;
    /**
     * lastPaddingTop is the top of the current ticket row and lastMarginLeft the x just right of
     * the last ticket item; the detected sizes come from stored preferences, maxDetectWidth caps
     * the detected label width and defaultHeight is the label canvas height when no height is
     * known.
     */
    public int lastPaddingTop = 0, lastMarginLeft = 0, detectedWidth, detectedHeight, spacing = 5, defaultHeight = 240, maxDetectWidth = 48, defaultWidth = 40;
    /**
     * drawTextElement sets this from each element's own paddingTop and drawLabelLine moves it
     * below every segment it draws, so split lines stack; release does not reset it.
     */
    private int labelLineTop = 0; // 标签文本下一行的顶部位置

    /**
     * Leaves bitmap, canvas and both paints null, so initCanvas has to run before any drawing
     * call.
     */
    public TypesettingCanvas() {
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }
    public int getCanvasWidth() {
        return canvasWidth;
    }
    public BaseConfig2 getBaseConfig() {
        return baseConfig;
    }
    public int getLabelMode() {
        return labelMode;
    }

    /**
     * Sizes the canvas and allocates it only when a matching printer is found; on a null config, a
     * missing printer list or no name match it logs and returns early, leaving bitmap and canvas
     * null.
     */
    public TypesettingCanvas(BaseConfig2 config, Context context, PrintersInfo printerList) {
        if (config == null) {
            Log.e(logTag, "tag77, BaseConfig == null");
            return;
        }
        Log.d(logTag, "tag77, BaseConfig config: " + config.toString());
        this.context = context;

        baseConfig = config;
        textSize = clampTextSize(config.getTextSize());
        // Only label mode reads the stored label size; in ticket mode detectedWidth and
        // detectedHeight stay 0.
        if(config.getLabelMode() == PrinterConstant.MODE_LABEL){
            labelMode = PrinterConstant.MODE_LABEL;
            detectedWidth = PreferenceUtil.getInt(this.context, "label_width");
            detectedHeight = PreferenceUtil.getInt(this.context, "label_height");
            Log.e(logTag, "TypesettingCanvas(), tag77, user setting, detectPagerWidth=" + detectedWidth +" ,detectPagerHeight=" + detectedHeight);
        }

        boolean printerIsFound = false;
        if (printerList == null || printerList.getPrinters() == null) {
            Log.e(logTag, "Printer list not found.");
            return;
        }

        // Compares the config's printer id with each printer's name and stops at the first equal
        // one.
        for (int i = 0, size = printerList.getPrinters().size(); i < size; i++) {
            if (config.getPrinterId().equals(printerList.getPrinters().get(i).getPrinterName())) {
                printer = printerList.getPrinters().get(i);
                printerIsFound = true;
                break;
            }
        }
        if (!printerIsFound) {
            Log.e(logTag, "The printer not found. printerID:" + config.getPrinterId());
            return;
        }

        // With no configured height, a stored label height of 30 gives 30 * 8 = 240 rows; with no
        // stored height either, defaultHeight (240) is used. A positive configured height is used
        // as is.
        if(labelMode == PrinterConstant.MODE_LABEL){ //标签纸
            if(config.getHeight() <= 0){
                if(detectedHeight <= 0){
                    canvasHeight = defaultHeight;
                }else{
                    canvasHeight = detectedHeight * 8;
                }
            }else{
                canvasHeight = config.getHeight();
            }

            // Both branches subtract StartPrinterSetting.DEFAULT_LABEL_MINUS_WIDTH, but only a
            // width that started above maxDetectWidth (48) is then capped at 48.
            if(detectedWidth > 0 && detectedHeight > 0){

                if(detectedWidth > maxDetectWidth){ //检测出来偏大了
                    detectedWidth = detectedWidth - StartPrinterSetting.DEFAULT_LABEL_MINUS_WIDTH;

                    if(detectedWidth > maxDetectWidth){ //经过检测后超过能打印的最大宽度，就直接用检测的最大宽度
                        detectedWidth = maxDetectWidth;
                    }
                }else{
                    detectedWidth = detectedWidth - StartPrinterSetting.DEFAULT_LABEL_MINUS_WIDTH;
                }
                // The configured width is kept only when it is positive and below detectedWidth *
                // 8. For example, an adjusted width of 40 gives a limit of 320, so 300 stays 300,
                // while 0 or 400 both become 320.
                if(config.getWidth() >= (detectedWidth * 8)){
                    canvasWidth = detectedWidth * 8;
                }else if(config.getWidth() <= 0){
                    canvasWidth = detectedWidth * 8;
                }else{
                    canvasWidth = config.getWidth();
                }
            }else{
                // Without a stored label size, a positive configured width is capped at 384 and a
                // non-positive one falls back to 200.
                if(config.getWidth() > 0){
                    if(config.getWidth() > 384){
                        canvasWidth = 384;
                    }else{
                        canvasWidth = config.getWidth();
                    }
                }else{
                    canvasWidth = 200;
                }
            }
        }else{  //小票机
            // A non-positive configured width falls back to the printer's getPrinterType() value,
            // which is used directly as the canvas width.
            if(config.getWidth() <= 0){
                canvasWidth = printer.getPrinterType();
            }else{
                canvasWidth = config.getWidth();
            }
        }

        // Must come after the sizing above: initCanvas allocates canvasWidth x canvasHeight, and
        // computePrintableWidth reads canvasWidth.
        initCanvas();
        computePrintableWidth();


        Log.e(logTag, "TypesettingCanvas(), tag77 getWidth=" + config.getWidth() + " ,画布宽度 canvasWidth=" + canvasWidth +" ,printablePaperWidth="+printableWidth + " ,canvasHeight=" + canvasHeight + " ,detectPagerWidth=" + detectedWidth);
    }

    /**
     * 获取可以打印的纸的宽度
     */
    private void computePrintableWidth() {
        // Widths of 576 and 384 map to the narrower 518 and 317; any other width is treated as
        // fully printable.
        if(canvasWidth == 576){
            printableWidth = 518;
        }else if(canvasWidth == 384){
            printableWidth = 317;
        }else{
            printableWidth = canvasWidth;
        }
    }

    /**
     * Calls release first, which recycles any previous bitmap and resets the cursors, so a second
     * call starts a blank page; the text paint picks up the current textSize.
     */
    public void initCanvas() {
        release();
        initTextPaint();
        initBitmapPaint();
        bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.RGB_565); //RGB565中不包含Alpha通道的Bitmap信息,不支持透明色
        canvas = new Canvas(bitmap);
        // RGB_565 has no alpha channel, so this fill sets the paper background, and every area
        // left undrawn prints as white.
        canvas.drawColor(Color.WHITE);
    }

    private void initTextPaint() {
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true); //抗锯齿
        textPaint.setTextSize(textSize);
    }

    private void initBitmapPaint() {
        bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.BLACK);
        bitmapPaint.setAntiAlias(true); //抗锯齿
    }

    /**
     * After this the canvas and paints are null, so initCanvas must run again before drawing;
     * labelLineTop is left unchanged.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        textPaint = null;
        bitmapPaint = null;
        canvas = null;
        paddingTop = 0;
        lastPaddingTop = 0;
        lastMarginLeft = 0;
    }

    // 打印 txt
    public ResponseData drawText(ResponseData responseData, TextSetting textSetting) {
        // Thin wrapper; the call changes the shared cursors, textSize and the paint's typeface.
        return drawTextElement(responseData, textSetting);
    }

    // 打印 img
    public ResponseData drawImage(ResponseData responseData, Bitmap bitmap, BitmapInfo bitmapInfo) {
        // Unpacks BitmapInfo into the positional overload and returns the same ResponseData, which
        // the inner call has already filled in.
        this.drawImage(responseData, bitmap, bitmapInfo.getWidth(), bitmapInfo.getHeight(), bitmapInfo.getAlign(), bitmapInfo.getMarginLeft(), bitmapInfo.getPositionX(), bitmapInfo.getPositionY(), bitmapInfo.isNewline());
        return responseData;
    }

    public ResponseData drawImage(ResponseData responseData, Bitmap bitmap, int width, int height, int align, int marginLeft, int positionX, int positionY, boolean isNewline) {
        // The internal method takes isNewline before positionX and positionY, so the argument
        // order changes at this call.
        return drawImageInternal(responseData, bitmap, width, height, align, marginLeft, isNewline, positionX, positionY);
    }

    // 打印 txt
    private ResponseData drawTextElement(ResponseData responseData, TextSetting text) {
        // Validates the element, sets size and weight on the shared paint, works out the left edge
        // and width zone, splits the text on newlines, then hands each line to the label or ticket
        // drawer; success is reported once validation passes.
        String lastText = text.getText();
        // A null text draws nothing and reports a parameter error.
        if (lastText == null) {
            responseData.setCode(PrinterKitCodeMsg.CODE_PARAMS_ERROR);
            responseData.setMsg(PrinterKitCodeMsg.MSG_PARAMS_ERROR);
            return responseData;
        }
        
        // Label mode checks the element's own top (a top equal to canvasHeight still passes);
        // ticket mode checks the shared cursor with >=, because ticket text is placed from that
        // cursor.
        if(labelMode == PrinterConstant.MODE_LABEL){ //标签忽略高度越界
            if (text.getPaddingTop() > canvasHeight) {
                Log.e(logTag, "tag77, canvasText , the text's height is out of bounds. paddingTopAndHeight=" + paddingTop + " ,canvasHeight=" + canvasHeight);
                responseData.setCode(PrinterKitCodeMsg.CODE_HIGHT_OUT_OF_BOUNDS);
                responseData.setMsg(PrinterKitCodeMsg.MSG_HIGHT_OUT_OF_BOUNDS);
                return responseData;
            }
        }else{
            if (paddingTop >= canvasHeight) {
                Log.e(logTag, "tag77, canvasText,  the text's height is out of bounds. paddingTopAndHeight=" + paddingTop + " ,canvasHeight=" + canvasHeight);
                responseData.setCode(PrinterKitCodeMsg.CODE_HIGHT_OUT_OF_BOUNDS);
                responseData.setMsg(PrinterKitCodeMsg.MSG_HIGHT_OUT_OF_BOUNDS);
                return responseData;
            }
        }

        float textSize = text.getTextSize(); //字号大小
        boolean isBold = text.isBold(); //是否加粗
        // The clamped size is stored in the field, so it persists for later elements that draw
        // with textPaint.
        this.textSize = clampTextSize(textSize);
        textPaint.setTextSize(this.textSize);
        if (isBold) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            textPaint.setTypeface(Typeface.DEFAULT); // 普通字体样式
        }
        ///////////  Api接口参数
        int align = text.getAlign();
        // A left offset at or beyond the canvas width is reset to 0 so the text starts at the left
        // edge.
        int paddingLeft = text.getPaddingLeft();
        if(paddingLeft >= canvasWidth){ // 超出整体宽度的范围 ,那么就默认为从左边开始打印
            paddingLeft = 0;
        }
        boolean isNewline = text.isNewline();
        int textWidth = 0;  //计算得出的区域块
        /////////  逻辑参数
        int currentCanvasWidthZone = 0, marginLeft = 0;
        // In label mode the element's paddingLeft is discarded and the left edge comes from
        // marginLeft and align. For example, with width 320, marginLeft 20 and textWidth 100,
        // right alignment gives 320 - 20 - 100 = 200 and centring gives 100; the larger of that
        // and marginLeft is used.
        if(labelMode == PrinterConstant.MODE_LABEL){//标签
            marginLeft = text.getMarginLeft();
            if(text.getMarginLeft() >= canvasWidth){ // 超出整体宽度的范围 ,那么就默认为从左边开始打印
                marginLeft = 0;
            }
            if (text.getTextWidth() <= 0) {
                textWidth = canvasWidth - marginLeft;
            }else {
                textWidth = text.getTextWidth();
            }
            currentCanvasWidthZone = textWidth;  //当前的打印的范围
            // Any align value other than 2 or 3 keeps marginLeft as the left edge.
            int alignedLeft = marginLeft;
            switch (align) {
                case 3: //右对齐
                    alignedLeft = canvasWidth - marginLeft - currentCanvasWidthZone;
                    break;
                case 2: //居中
                    alignedLeft = (canvasWidth - marginLeft - currentCanvasWidthZone) / 2;
                    break;
            }
            //最终的左边距取对齐位置和marginLeft中较大者
            paddingLeft = alignedLeft > marginLeft ? alignedLeft : marginLeft;
        }else { //小票
            // When isNewline is set, the default width is measured from lastMarginLeft, where an
            // inline item continues; otherwise it is measured from paddingLeft. Both are capped at
            // the canvas width.
            if (text.isNewline()) {
                textWidth = text.getTextWidth();
                if (textWidth <= 0) {
                    textWidth = canvasWidth - lastMarginLeft;
                }

                if(textWidth >= canvasWidth){
                    textWidth = canvasWidth;
                }
            }else {
                textWidth = text.getTextWidth();
                if (textWidth <= 0) {
                    textWidth = canvasWidth - paddingLeft;
                }

                if(textWidth >= canvasWidth){
                    textWidth = canvasWidth;
                }
            }
            currentCanvasWidthZone = textWidth;  //计算出当前文本打印宽度区域

            // Right alignment measures from the canvas edge, while centring uses the width left
            // after paddingLeft. For example, width 384, paddingLeft 10 and textWidth 200 centre
            // to (384 - 10 - 200) / 2 = 87; the aligned value replaces paddingLeft only when it is
            // larger.
            int alignedLeft = paddingLeft;
            switch (align) {
                case 3: //右对齐
                    alignedLeft = canvasWidth - currentCanvasWidthZone;
                    break;
                case 2: //居中
                    alignedLeft = (canvasWidth - paddingLeft - currentCanvasWidthZone)/2;
                    break;
            }
            if(alignedLeft > paddingLeft){ //需要计算最终的paddingLeft
                paddingLeft = alignedLeft;
            }
        }
        Log.e(logTag, "tag77, canvasText marginLeft=" + paddingLeft + " ,currentCanvasWidthZone=" + currentCanvasWidthZone +" ,canwasWidth="+canvasWidth);
        // Set for both modes, but only drawLabelLine reads it, as the top of the first line.
        labelLineTop = text.getPaddingTop();
        //文档处理换行逻辑，1. 只有换行  2.有字符串 拆分换行
        if (lastText.contains("\n")) {
            String[] segments = lastText.split("\n", -1); // '-1' 保留末尾的空字符串
            // Each text segment i is stored under "i", preceded by "key=i", whose value is one
            // more than the number of empty segments just before it; the drawing loop turns that
            // into value - 1 blank lines. For "A\n\nB" the entries are key=0→1, 0→A, key=2→2, 2→B,
            // giving A, one blank line, then B.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            int emptyRun = 0;
            for (int i = 0; i < segments.length; i++) {
                if(segments[i].length() == 0){
                    // A trailing empty segment stores only its count: "A\n" adds key=1→1 and so no
                    // blank line, while "A\n\n" adds key=2→2 and so one blank line.
                    if(i == (segments.length - 1)){ // 最后一行
                        map.put("key="+i, ""+(emptyRun + 1));
                        break;
                    }else{
                        emptyRun = emptyRun + 1;
                    }
                }else{
                    map.put("key="+i, ""+(emptyRun + 1));
                    map.put(""+i, segments[i]);
                    emptyRun = 0;
                }
            }
            // LinkedHashMap iterates in insertion order, which keeps the counts and segments in
            // text order.
            int entryIndex = 0;
            for (String key : map.keySet()) {
                String value = map.get(key);
                boolean isLeadingBlankEntry = false;
                // A first entry with the "key=" prefix is a leading count; it is drawn the same
                // way as later count entries.
                if(entryIndex == 0 && key.contains("key=")){
                    isLeadingBlankEntry = true;
                }
                boolean isLastEntry = false;
                if(entryIndex == (map.size() - 1)){ // 最后一行
                    isLastEntry = true;
                }
                if (isLeadingBlankEntry == true) {
                    if(labelMode == PrinterConstant.MODE_LABEL){ //标签纸
                        // Blank lines are drawn as a single space, which still gets a full line
                        // height because the height and baseline helpers measure the text with "A"
                        // appended.
                        int blankLines = Integer.parseInt(value) - 1;
                        for (int i = 0; i < blankLines; i++) {
                            drawLabelLine(" ", responseData, text, paddingLeft, currentCanvasWidthZone);
                        }
                    }else{ // 小票机
                        int blankLines = Integer.parseInt(value) - 1;
                        for (int i = 0; i < blankLines; i++) {
                            // Blank ticket lines pass isNewline false, so each one occupies its
                            // own row.
                            drawTicketLine(" ", paddingLeft, align, false, isLastEntry, currentCanvasWidthZone);
                        }
                    }
                }else if (key.contains("key=")) { // 如果是key就补齐\n
                    if(labelMode == PrinterConstant.MODE_LABEL){ //标签纸
                        int blankLines = Integer.parseInt(value) - 1;
                        for (int i = 0; i < blankLines; i++) {
                            drawLabelLine(" ", responseData, text, paddingLeft, currentCanvasWidthZone);
                        }
                    }else{ // 小票机
                        int blankLines = Integer.parseInt(value) - 1;
                        for (int i = 0; i < blankLines; i++) {
                            drawTicketLine(" ", paddingLeft, align, false, isLastEntry, currentCanvasWidthZone);
                        }
                    }
                }else{
                    if(labelMode == PrinterConstant.MODE_LABEL){ //标签纸
                        drawLabelLine(value, responseData, text, paddingLeft, currentCanvasWidthZone);
                    }else{ // 小票机
                        // Text segments pass the caller's isNewline, so only real text can
                        // continue an inline row.
                        drawTicketLine(value, paddingLeft, align, isNewline, isLastEntry, currentCanvasWidthZone);
                    }
                }
                entryIndex++;
            }
        }else { //不带有换行文本处理
            if (labelMode == PrinterConstant.MODE_LABEL) { // 标签纸
                drawLabelLine(lastText, responseData, text, paddingLeft, currentCanvasWidthZone);
            }else{ // 小票机
                // A text without newlines is one segment and is passed as the last line.
                drawTicketLine(lastText, paddingLeft, align, isNewline, true, currentCanvasWidthZone);
            }
        }

        // The per-line drawers report no failures; ticket lines that fall below canvasHeight are
        // skipped in drawTicketMultiText while this still reports success.
        responseData.setCode(0);
        responseData.setMsg("success");
        return responseData;
    }


    /**
     * tag77 标签机文本处理逻辑
     */
    private ResponseData drawLabelLine(String curText, ResponseData responseData, TextSetting textSetting, int marginLeft, int currentCanvasWidthZone) {
        // Wraps one label line into chunks that fit the width zone. The first chunk is drawn at
        // labelLineTop and each later chunk one text height lower; paddingTop is only ever raised
        // to the lowest bottom.
        int length = curText.length();
        // breakText counts how many leading characters fit within the zone width; with 24-pixel
        // glyphs and a 200-pixel zone, 8 characters fit.
        int breakText = textPaint.breakText(curText, true, currentCanvasWidthZone, null);
        String substring = curText.substring(0, breakText);
        int align = textSetting.getAlign();
        /////////////////////////////
        int left = computeTextLeft(substring, breakText, marginLeft, currentCanvasWidthZone, align);
        Log.d(logTag, "tag77, canvasLabelSingleElement LabelText 绘制标签文本。text=" + curText + " ,left=" + left);
        // The baseline is labelLineTop plus the ascent measured by computeBaseline, so
        // labelLineTop acts as the top of the glyphs.
        canvas.drawText(substring, left, computeBaseline(textPaint, curText, labelLineTop), textPaint);
        int textBottom = labelLineTop + computeTextHeight(textPaint, substring);
        paddingTop = maxToInt(paddingTop, textBottom);
        // The first line sits at labelLineTop, which starts at the element's own paddingTop and
        // follows the previous segment. Continuation lines stack below it
        // by text height, independent of the shared cursor; paddingTop only records the lowest
        // bottom.
        if (breakText < length) {              //如果拆分了
            String restText = curText.substring(breakText, length); //裁剪剩余文本
            // The loop stops when a chunk takes all the remaining characters, or when none fit
            // because a single glyph is wider than the zone; in that second case the rest of the
            // text is not drawn and the loop cannot spin forever.
            for (int leftLength = length - breakText; ; ) {
                int breakText1 = textPaint.breakText(restText, true, currentCanvasWidthZone, null);
                String restText1 = restText.substring(0, breakText1);
    
                /////////////////////////////////
                left = computeTextLeft(restText1, breakText1, marginLeft, currentCanvasWidthZone, align);
    
                canvas.drawText(restText1, left, computeBaseline(textPaint, restText1, textBottom), textPaint);
                textBottom += computeTextHeight(textPaint, restText1); //高度累加
                paddingTop = maxToInt(paddingTop, textBottom);
                if (breakText1 >= leftLength || breakText1 == 0) {
                    break;
                }
                //准备下一次打印
                restText = restText.substring(breakText1, leftLength);
                leftLength = restText.length();
            }
        }
        // The next segment of the same element starts just below the last chunk drawn here.
        labelLineTop = textBottom;
        responseData.setCode(0);
        responseData.setMsg("success");
        return responseData;
    }

    /**
     * tag77 小票打印逻辑
     * 实现一行或多行的换行以及不换行绘制
     */
    private void drawTicketLine(String curText, int paddingLeft, int align, boolean isNewline, boolean isLastLine, int currentCanvasWidthZone) {
        // Both branches wrap the text identically into zone-width chunks and align each one with
        // computeTextLeft; isNewline is only forwarded to drawTicketMultiText, which decides the
        // row placement.
        Log.d(logTag, "tag77, canvasTicketSingleElement TicketText 绘制小票文本。curText==" + curText + ", marginLeft==" + paddingLeft + ", align==" + align + ", isNewLine==" + isNewline + ", isLastLine==" + isLastLine + ", currentCanvasWidthZone==" + currentCanvasWidthZone);

        if(isNewline){
            int length = curText.length();
            int breakText = textPaint.breakText(curText, true, currentCanvasWidthZone, null);
            int textLeft = computeTextLeft(curText.substring(0, breakText), breakText, paddingLeft, currentCanvasWidthZone, align);
            drawTicketMultiText(curText.substring(0, breakText), textLeft, align, isNewline, isLastLine);
            // Each extra chunk goes through drawTicketMultiText with the same flag, so it is
            // placed on a row by the same rules as the first chunk.
            if(breakText < length){                                        //文本超出区域宽度时，剩余部分逐行绘制
                String restText = curText.substring(breakText, length);    // 剩余的打印文本
                for (int lastLineLength = restText.length(); ; ) {
                    int breakText1 = textPaint.breakText(restText, true, currentCanvasWidthZone, null);
                    String restText1 = restText.substring(0, breakText1);
                    int left = computeTextLeft(restText1, breakText1, paddingLeft, currentCanvasWidthZone, align);
                    drawTicketMultiText(restText1, left, align, isNewline, isLastLine);
                    // Ends when the chunk covers all the remaining text, or when zero characters
                    // fit, which would otherwise repeat forever on the same text.
                    if (breakText1 >= lastLineLength || breakText1 == 0) {
                        break;
                    }
                    restText = restText.substring(breakText1, lastLineLength);       //准备下次打印
                    lastLineLength = restText.length();
                }
            }
        }else {
            int length = curText.length();
            int breakText = textPaint.breakText(curText, true, currentCanvasWidthZone, null);
            int left = computeTextLeft(curText.substring(0, breakText), breakText, paddingLeft, currentCanvasWidthZone, align);
            drawTicketMultiText(curText.substring(0, breakText), left, align, isNewline, isLastLine);
            if (breakText < length) {              //如果拆分了
                String restText = curText.substring(breakText, length); //裁剪剩余文本
                for (int lastLineLength = length - breakText; ; ) {
                    int breakText1 = textPaint.breakText(restText, true, currentCanvasWidthZone, null); // 剩余可以打印文本的绘制区域
                    String restText1 = restText.substring(0, breakText1);
                    int left2 = computeTextLeft(restText1, breakText1, paddingLeft, currentCanvasWidthZone, align);
                    drawTicketMultiText(restText1, left2, align, isNewline, isLastLine);
                    if (breakText1 >= lastLineLength || breakText1 == 0) {
                        break;
                    }
                    restText = restText.substring(breakText1, lastLineLength);
                    lastLineLength = restText.length();
                }
            }
        }
    }

    /**
     * tag77 最终小票的绘制方法
     * @param curText    文本
     * @param paddingLeft   区域块 X坐标位置
     * @param align     对齐方式
     * @param isNewline     是否换行
     * @param isLastLine    判断是否最后一个元素
     */
    private void drawTicketMultiText(String curText, int paddingLeft, int align, boolean isNewline, boolean isLastLine) {
        // Draws one ticket text chunk and advances the row cursors. Once paddingTop reaches the
        // canvas bottom, the chunk is skipped silently.
        if (paddingTop >= canvasHeight) {
            Log.e(logTag, "tag77, canvasTicketMutilText , the text's height is out of bounds. paddingTopAndHeight=" + paddingTop + " ,canvasHeight=" + canvasHeight);
            return;
        }
        Log.d(logTag, "tag77, start canvasTicketMutilText, paddingTopAndHeight=" + paddingTop + " ,lastText=" + curText +" ,marginLeft=" + paddingLeft + ", lastMarginLeft=" + lastMarginLeft +" ,isNewLine="+isNewline);

        if(isNewline){  // 不换行，接在上一个元素之后绘制
            // Inline placement starts at the larger of lastMarginLeft and the computed left, on
            // the row at lastPaddingTop. For example, with lastMarginLeft 100 and a 60-pixel-wide
            // text, the text is drawn at x 100 and lastMarginLeft becomes 160.
            if(lastMarginLeft > paddingLeft){
                paddingLeft = lastMarginLeft;
            }
            lastMarginLeft = measureTextWidth2(curText) + paddingLeft;
            canvas.drawText(curText, paddingLeft, computeBaseline(textPaint, curText, lastPaddingTop), textPaint);
            // The text is drawn even when it ends past printableWidth; the overflow only closes
            // the row, moving lastPaddingTop down by the text height and resetting lastMarginLeft
            // to 0.
            if(lastMarginLeft > printableWidth){ //超出自动换行
                lastMarginLeft = 0;
                lastPaddingTop += computeTextHeight(textPaint, curText);
                paddingTop = maxToInt(paddingTop, lastPaddingTop);
                feedLine();
            }else {
                // The row stays open, and paddingTop is raised to cover this text's bottom if it
                // is taller than the row so far.
                paddingTop = maxToInt(paddingTop, (lastPaddingTop + computeTextHeight(textPaint, curText)));
            }
            Log.d(logTag, "tag77, 不换行绘制111111 canvasTicketMutilText end. paddingTopAndHeight=" + paddingTop +" ,marginLeft=" + paddingLeft +" ,lastMarginLeft=" + lastMarginLeft + " ,lastText=" + curText + " ,lastPaddingTopAndHeight=" + lastPaddingTop);
        }else{ // 换行的绘制方式
            // This path draws on a new row at paddingTop instead of at lastPaddingTop.
            int innerTextHeight = computeTextHeight(textPaint, curText);
            lastMarginLeft = measureTextWidth2(curText) + paddingLeft;
            canvas.drawText(curText, paddingLeft, computeBaseline(textPaint, curText, paddingTop), textPaint);
            // Past printableWidth both cursors move below the text, so the next item of either
            // kind starts on a fresh row.
            if(lastMarginLeft > printableWidth){ //超出自动换行
                lastMarginLeft = 0;
                paddingTop += innerTextHeight;
                lastPaddingTop = paddingTop;
            }else {                      //不换行，绘制最新一次的高度
                // lastPaddingTop keeps this row's top so an inline item can follow to the right,
                // while paddingTop moves below the text; max(p, p + h) is p + h for any
                // non-negative height.
                lastPaddingTop = paddingTop;
                paddingTop = maxToInt(paddingTop, (paddingTop + innerTextHeight));
                feedLine();
            }
            Log.d(logTag, "tag77, 换行222222 canvasTicketMutilText end. paddingTopAndHeight=" + paddingTop +" ,marginLeft=" + paddingLeft +" ,lastMarginLeft=" + lastMarginLeft + " ,lastText=" + curText);
        }
    }

    /**
     * 行间距，当前为0
     */
    public void feedLine(){
        // Both additions are 0, so the cursors do not move; it is called after row steps in text
        // and image drawing, and the guard skips it once the canvas is full.
        if(paddingTop >= canvasHeight) return;
        paddingTop = paddingTop + 0;
        lastPaddingTop = lastPaddingTop + 0;
    }

    private ResponseData drawImageInternal(ResponseData responseData, Bitmap image, int width, int height, int align, int left, boolean displayNewLine, int positionX, int positionY) {
        // The height check runs before the null check, so a full canvas reports the out-of-bounds
        // code even for a null image.
        if (paddingTop >= canvasHeight) {
            Log.e(logTag, "tag77, canvasImageNoY, the bitmap's height is out of bounds. paddingTopAndHeight=" + paddingTop + " ,canvasHeight=" + canvasHeight);
            responseData.setCode(PrinterKitCodeMsg.CODE_HIGHT_OUT_OF_BOUNDS);
            responseData.setMsg(PrinterKitCodeMsg.MSG_HIGHT_OUT_OF_BOUNDS);
            return responseData;
        }
        if (image == null) {
            Log.e(logTag, "tag77, canvasImageNoY, bitmap == null");
            responseData.setCode(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR);
            responseData.setMsg(PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
            return responseData;
        }

        // Label images are placed at absolute coordinates; marginLeft and the newline flag are not
        // used on that path.
        if(labelMode == PrinterConstant.MODE_LABEL){ //标签机
            Log.d(logTag, "tag77, canvasImage LabelImage 绘制图片"+" ,marginLeft="+ left +", paddingTopAndHeight="+paddingTop);
            if (positionX >= canvasWidth) positionX = 0;
            return drawLabelImage(responseData, image, width, height, align, positionX, positionY);
        }else{ //小票机
            Log.d(logTag, "tag77, canvasImage ticketImage 绘制图片"+" ,marginLeft="+ left +" ,bitmap.getWidth()="+image.getWidth()+" ,bitmap.getHeight()="+image.getHeight());
            // A negative left offset, or one at or beyond the canvas width, falls back to 0.
            if(left < 0 || left >= canvasWidth){
                left = 0; //left
            }

            // Alignment applies only when the image fits both the canvas and the given width.
            // Right alignment uses the width argument and centring uses the image's own width; for
            // example, a 200-pixel image on 384 is placed at 184 for right alignment and at 92
            // when centred.
            if(image.getWidth() <= canvasWidth && image.getWidth() <= width){
                switch (align){
                    case 3: //右对齐
                        left = canvasWidth - width;
                        break;
                    case 2: //居中
                        left = (canvasWidth - image.getWidth()) / 2;
                        break;
                }
            }
            Log.d(logTag, "tag77, 开始绘制图片, start canvasImageNoY -------------------------width="+width+" ,height="+height +" ,marginLeft="+ left+" ,paddingTopAndHeight=" + paddingTop);

            // Crops the image to the rows left on the canvas. For example, with canvasHeight 5760,
            // paddingTop 5700 and height 100, only the top 60 rows are kept, and height becomes 60
            // for the cursor updates below.
            if (paddingTop + height > canvasHeight) {
                int restHeight = canvasHeight - paddingTop; //原始残留打印高度
                Log.d(logTag, "tag77, canvasImageNoY 会截取一部分Bitmap....剩余高度 restHeight="+restHeight);
                // The crop keeps the top-left region, so any part of the image wider than width is
                // also cut off.
                image = Bitmap.createBitmap(image, 0, 0, Math.min(width, image.getWidth()), Math.min(restHeight, image.getHeight()));
                height = image.getHeight();
            }
            ////////////////////////////////////////////////////////////////////////
            //换行逻辑处理
            if(displayNewLine){
                // An inline image starts 2 pixels after the previous item's right edge when that
                // edge lies beyond the computed left.
                if(lastMarginLeft > left){
                    if(lastMarginLeft > 0){
                        lastMarginLeft += 2; //为了空出一段距离
                    }
                    left = lastMarginLeft;
                }

                Log.e(logTag, "tag77, canvasImageNoY, start 不换行打印drawBitmap，paddingTopAndHeight="+ paddingTop +" ,marginLeft="+left+" ,alignPostion="+align+" ,lastPaddingTopAndHeight="+lastPaddingTop+" ,lastMarginLeft="+lastMarginLeft);
                // Drawn at the current row's top, next to the previous item.
                canvas.drawBitmap(image, left, lastPaddingTop, bitmapPaint);
                lastMarginLeft = left+width;
                // Past printableWidth the row is closed below this image, and the next item starts
                // at x 0 on that lower row.
                if(lastMarginLeft > printableWidth){
                    lastMarginLeft = 0; // 超出剩余绘制宽度就换行
                    paddingTop = Math.max(paddingTop, lastPaddingTop + height);
                    lastPaddingTop = paddingTop;
                    feedLine();
                }else{
                    paddingTop = Math.max(paddingTop, lastPaddingTop + height);
                }
            }else{
                Log.e(logTag, "tag77, canvasImageNoY, start 换行打印drawBitmap，paddingTopAndHeight="+ paddingTop +" ,height="+ height +" ,marginLeft="+ left);
                // Drawn on a new row at paddingTop. Cursor updates use the width and height
                // arguments, not the bitmap's actual size unless it was cropped above.
                canvas.drawBitmap(image, left, paddingTop, bitmapPaint);
                lastMarginLeft = left+width;
                if(lastMarginLeft > printableWidth) {
                    lastMarginLeft = 0;
                    paddingTop = paddingTop+height;
                    lastPaddingTop = paddingTop;
                }else{
                    lastPaddingTop = paddingTop;//不换行设置lastPadding
                    paddingTop = Math.max(paddingTop, paddingTop + height);
                }
                // Called on both outcomes of the own-row path.
                feedLine();
            }
            Log.d(logTag, "tag77, end canvasImageNoY. 222 lastMarginLeft="+lastMarginLeft+" ,lastPaddingTopAndHeight="+lastPaddingTop+" ,paddingTopAndHeight="+paddingTop+" ,width="+width);
        }

        responseData.setCode(0);
        responseData.setMsg("success");
        return responseData;
    }

    /**
     * tag77 标签机绘制图片
     */
    private ResponseData drawLabelImage(ResponseData responseData, Bitmap image, int width, int height, int align, int positionX, int positionY) {
        // Places the image at positionX/positionY after alignment; the width and height arguments
        // are only logged. paddingTop is raised to the image's bottom so generateBitmap2 includes
        // it.
        int x = computeImageLeft(true, positionX, align, image);
        Log.d(logTag, "tag77, canvasLabelImage width=" + width + " ,height=" + height + " ,alignPostion=" + align + " ,positionX=" + positionX + " ,positionY=" + positionY + " ,imageLeft=" + x);
        canvas.drawBitmap(image, x, positionY, bitmapPaint);
        paddingTop = maxToInt(paddingTop, (positionY + image.getHeight()));
        return responseData;
    }

    /**
     * With changeAlignPostion false, positionX is always returned unchanged.
     */
    public int computeImageLeft(boolean changeAlignPostion, int positionX, int align, Bitmap bitmap) {
        int x = positionX;
        // Right alignment ignores positionX and places the bitmap flush against the right edge.
        if (align == 3) {
            if (changeAlignPostion) {
                x = canvasWidth - bitmap.getWidth();
            }
        } else if (align == 2) {
            if (changeAlignPostion) {
                // Centring works within the span from positionX to the right edge: with width 320,
                // positionX 20 and a 100-pixel bitmap, x = 20 + (320 - 20 - 100) / 2 = 120.
                x = positionX + (canvasWidth - positionX - bitmap.getWidth()) / 2;
            }
        }
        return x;
    }

    public int computeBaseline(Paint paint, String text, int top) {
        Rect rect = new Rect();

        // Appending "A" gives even a blank or lowercase-only string a cap-height ascent; the text
        // bounds of a lone space are empty. rect.top is negative above the baseline.
        paint.getTextBounds(text + "A", 0, text.length() + 1, rect);
        float fontHeight = rect.top;
        fontHeight = Math.abs(fontHeight);
        // With rect.top of -17.0, a top of 100 gives a baseline at 117.
        return top + ceilToInt(fontHeight);
    }

    /**
     * 向上取整
     *
     * @param f
     * @return
     */
    private int ceilToInt(float f) {
        // Math.ceil rounds toward positive infinity, so 16.2 becomes 17 and -16.8 becomes -16.
        double ceil = Math.ceil(f);
        return (int) ceil;
    }

    /**
     * 计算字体高度
     */
    public int computeTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        // Height is the ascent plus the descent of the text with "A" appended. For example, a top
        // of -17 and a bottom of 5 give 22; both helpers measure the same way, so stacked lines do
        // not overlap.
        paint.getTextBounds(str + "A", 0, str.length() + 1, rect);
        float fontHeight = rect.top;
        float fontBottom = rect.bottom;
        fontHeight = Math.abs(fontHeight);
        fontBottom = Math.abs(fontBottom);
        return ceilToInt(fontHeight + fontBottom);
    }

    /**
     * 生成bitmap
     *
     * @return
     */
    public Bitmap generateBitmap2() {
        // Returns the rows from 0 to paddingTop, capped at the canvas height. Any exception,
        // including the one Bitmap.createBitmap throws for a zero height when nothing has been
        // drawn, is logged and yields null.
        Bitmap bitmap = null;
        try {
            Log.d(this.logTag, "tag77, generateBitmap(), printHeight=" + paddingTop);
            if(paddingTop > canvasHeight){
                paddingTop = canvasHeight;
            }
            bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, canvasWidth, paddingTop);
        } catch (Exception e) {
            Log.e(this.logTag, "tag77,generateBitmap Exception:" + e.toString());
        }
        return bitmap;
    }

    /**
     * Takes the larger of the two values and rounds it up, so 100 and 100.4 give 101.
     */
    private int maxToInt(int o, float o2) {
        return ceilToInt(Math.max(o, o2));
    }

    /**
     * Draws one row of side-by-side text columns at paddingTop and then moves paddingTop down by
     * the row's measured height.
     */
    public ResponseData drawTexts(ResponseData responseData, String[] text, int[] textWidth, TextConfig[] textConfig) {
        if (paddingTop >= canvasHeight) {
            Log.e(logTag, "tag77, canvasTexts bitmap height is out of bounds...");
            responseData.setCode(PrinterKitCodeMsg.CODE_HIGHT_OUT_OF_BOUNDS);
            responseData.setMsg(PrinterKitCodeMsg.MSG_HIGHT_OUT_OF_BOUNDS);
            return responseData;
        }
        //构建布局
        LinearLayout linearLayout = buildTextLayout(text, textWidth, textConfig);

        //设置允许的宽高
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(canvasWidth, View.MeasureSpec.EXACTLY);
        // The width is fixed to the canvas and the height is left unconstrained, so the measured
        // height is whatever the tallest column needs.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        linearLayout.measure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = linearLayout.getMeasuredHeight();
        linearLayout.layout(0, 0, canvasWidth, measuredHeight);

        // The translation puts the layout's origin at the current cursor; restore undoes it so
        // later absolute drawing is unaffected.
        canvas.save();
        canvas.translate(0, paddingTop);

        linearLayout.draw(canvas);
        canvas.restore();
        paddingTop = paddingTop + measuredHeight;
        responseData.setCode(0);
        responseData.setMsg("success");
        return responseData;
    }

    /**
     * 构建文字布局
     */
    public LinearLayout buildTextLayout(String[] text, int[] textWidth, TextConfig[] textConfig) {
        //创建布局
        LinearLayout linearLayout = new LinearLayout(this.context);
        // Builds one column per entry of textWidth; textConfig must be at least that long. Missing
        // texts become empty columns, and columns with a non-positive width are left out.
        linearLayout.removeAllViews();
        //宽度为纸张宽度，高度自适应
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(canvasWidth, -2);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the row's height follows its tallest
        // column.
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        //数量
        int nums = textWidth.length;
        int textCount = text.length;

        for (int i = 0; i < nums; i++) {
            TextView textView = null;
            //先构建实例
            if (textCount > i) {
                textView = createTextView(text[i], textWidth[i], textConfig[i]);
            } else {
                textView = createTextView("", textWidth[i], textConfig[i]);
            }

            //添加
            if (textView != null) {
                linearLayout.addView(textView);
            }
        }
        return linearLayout;
    }

    /**
     * 创建文本，先设定布局
     */
    private TextView createTextView(String text, int width, TextConfig textConfig) {
        //创建文本
        TextView textView = new TextView(this.context);

        // Returns null for a non-positive width, and buildTextLayout then skips the column.
        if (width <= 0) return null;    //宽度为0，不展示

        // Zero width with the given width as weight makes columns share the canvas width in
        // proportion; weights 1, 2 and 1 on 384 pixels give about 96, 192 and 96.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, width);
        textView.setLayoutParams(params);

        // RIGHT aligns right and CENTER centres; every other value aligns left.
        switch (textConfig.getAlignPosition()){
            default:
                textView.setGravity(Gravity.LEFT);
                break;

            case RIGHT:
                textView.setGravity(Gravity.RIGHT);
                break;

            case CENTER:
                textView.setGravity(Gravity.CENTER);
                break;
        }
        textView.getPaint().setFakeBoldText(textConfig.isBold());
        // The size is applied in raw pixels, matching the bitmap's pixel grid.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textConfig.getTxtSize());
        textView.setTextColor(Color.BLACK);
        textView.setText(text);

        return textView;
    }

    /**
     * Draws a line or rectangle outline at absolute coordinates with its own paint, leaving
     * textPaint untouched. Any other shape draws nothing but still reports success.
     */
    public ResponseData drawShape(ResponseData responseData, ShapeConfig shapeConfig) {
        EShape eShape = shapeConfig.getShape();
        int startX = shapeConfig.getStartX();
        int startY = shapeConfig.getStartY();
        int strokeWidth = shapeConfig.getStrokeWidth();
        Log.e(logTag, "tag77, canvasShape start paddingTopAndHeight=="+paddingTop);
        Paint paint = new Paint();
        switch (eShape) {
            case SOLID_LINE:
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(strokeWidth);
                paint.setAntiAlias(true);
                int endX = shapeConfig.getEndX();
                int endY = shapeConfig.getEndY();
                canvas.drawLine(startX, startY, endX, endY, paint);
                int bottomY = Math.max(startY, endY);
                // paddingTop is raised to the lower endpoint plus the stroke width; a line from y
                // 10 to y 40 with stroke 3 raises it to at least 43.
                paddingTop = Math.max(paddingTop, bottomY + shapeConfig.getStrokeWidth());
                break;

            case RECT:
                int width = shapeConfig.getWidth();
                int height = shapeConfig.getHeight();
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setAntiAlias(true);

                // The rectangle is drawn relative to the translated origin, so startX/startY place
                // its top-left corner; restore clears the translation.
                canvas.save();
                canvas.translate(startX, startY);
                RectF rectF = new RectF(0.01f, 0.01f, width, height);
                canvas.drawRect(rectF, paint);
                canvas.restore();
                // Raised to startY + height + stroke width, so the outline's lower edge is kept by
                // generateBitmap2.
                paddingTop = Math.max(paddingTop, height + startY + shapeConfig.getStrokeWidth());
                break;
        }
        Log.e(logTag, "tag77, canvasShape end paddingTopAndHeight="+paddingTop);
        responseData.setCode(0);
        responseData.setMsg("success");
        return responseData;
    }
    
    /**
     * Measure the text width.
     *
     * @param text The text to be measured. Must not be {@code null}.
     */
    private int measureTextWidth2(String text) {
        // Rounds the measured width up, so 80.2 pixels counts as 81.
        int ceilToInt = ceilToInt(textPaint.measureText(text));
        Log.d(logTag, "tag77, measureTextWidth(), measureWidth=" + ceilToInt);
        return ceilToInt;
    }

    /**
     * 获取打印文字的具体位置
     * 默认为左对齐
     */
    private int computeTextLeft(String text, int lineLength, int paddingLeft, int currentCanvasWidthZone, int align) {
        // Offsets the chunk inside its zone starting at paddingLeft. For example, with zone 200,
        // text width 80 and paddingLeft 87, right alignment gives 87 + 120 = 207 and centring
        // gives 87 + 60 = 147; text wider than the zone gets no offset.
        int left = paddingLeft;

        int width = measureTextWidth2(text.substring(0, lineLength));

        switch (align) {
                //右对齐
            case 3:
                left = ((currentCanvasWidthZone - width) > 0 ? (currentCanvasWidthZone - width) : 0) + paddingLeft;
                break;
                //居中
            case 2:
                left = (((currentCanvasWidthZone - width) / 2) > 0 ? ((currentCanvasWidthZone - width) / 2) : 0) + paddingLeft;
                break;
        }
        // A non-positive result falls back to paddingLeft.
        if(left <= 0){ left = paddingLeft; }
        Log.d(logTag, "tag77, textAlignPositionPx,text文本在TextWidth区域块Align. paddingLeft=" + paddingLeft + " ,left="+left +" ,align="+align);
        return left;
    }

    /**
     * 该函数用来限定字体大小
     * @param textSize:字号
     * @return float
     */
    public float clampTextSize(float textSize) {
        // Keeps sizes within 6..96: 4 becomes 6, 120 becomes 96, and 24 is unchanged.
        if (textSize <= 6) {
            return 6;
        }

        if (textSize >= 96) {
            return 96;
        }

        return textSize;
    }
}
