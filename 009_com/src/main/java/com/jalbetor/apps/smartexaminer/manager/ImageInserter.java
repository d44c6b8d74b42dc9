package com.jalbetor.apps.smartexaminer.manager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;

// Referenced classes of package com.jalbetor.apps.smartexaminer.manager:
//            UnitConverter, ExamLayoutCell

public final class ImageInserter
{

    public ImageInserter()
    {
    }

    /**
     * Places the picture at url with its top-left corner at column col, row rowNum, sized width wide and height
     * high. The column or row may be enlarged so the picture fits.
     */
    public final void insertImage(int col, int rowNum, Sheet sheet, Drawing drawing, URL url, 
            double width, double height, int k)
    {
        // resizeMode is fixed at 3, so a column that is too narrow is widened and a row that is too short
        // is made taller.
        int resizeMode = 3;
        double columnWidth = 0.0D;
        columnWidth = UnitConverter.columnWidthToPoints((short)sheet.getColumnWidth(col));
        ExamLayoutCell colSpan;
        if (columnWidth < width)
        {
            if (resizeMode == 2 || resizeMode == 3)
            {
                // The column is widened to exactly width, so the HSSF offset below is width*(1023/width), the
                // full width of the cell.
                sheet.setColumnWidth(col, UnitConverter.pointsToColumnWidth(width));
                int dx;
                if (sheet instanceof HSSFSheet)
                    dx = (int)(width * (1023D / width));
                else
                    dx = (int)width * 36000;
                colSpan = new ExamLayoutCell(this, col, col, dx);
            } else
            if (resizeMode == 7 || resizeMode == 1)
            {
                int lastCol = 0;
                double spannedWidth = 0.0D;
                double lastColWidth = 0.0D;
                for (lastCol = col; spannedWidth < width; lastCol++)
                {
                    lastColWidth = UnitConverter.columnWidthToPoints((short)sheet.getColumnWidth(lastCol));
                    spannedWidth += lastColWidth + 2D;
                }

                lastCol--;
                if ((int)spannedWidth == (int)width)
                {
                    if (sheet instanceof HSSFSheet)
                        colSpan = new ExamLayoutCell(this, col, lastCol, 1023);
                    else
                        colSpan = new ExamLayoutCell(this, col, lastCol, (int)width * 36000);
                } else
                {
                    double widthInLastCol = width - (spannedWidth - lastColWidth);
                    if (widthInLastCol < 0.0D)
                        widthInLastCol = 0.0D;
                    int dx;
                    if (sheet instanceof HSSFSheet)
                        dx = (int)(1023.D / lastColWidth * widthInLastCol);
                    else
                        dx = (int)widthInLastCol * 36000;
                    colSpan = new ExamLayoutCell(this, col, lastCol, dx);
                }
            } else
            {
                colSpan = null;
            }
        } else
        {
            // The column is wide enough, so the picture ends inside column col. HSSF offsets run
            // 0..1023 across the cell, e.g. width=50, columnWidth=100 gives 511. XSSF uses size*36000 EMUs.
            int dx;
            if (sheet instanceof HSSFSheet)
                dx = (int)(width * (1023D / columnWidth));
            else
                dx = (int)width * 36000;
            colSpan = new ExamLayoutCell(this, col, col, dx);
        }
        ExamLayoutCell rowSpan = null;
        // A missing row is created so its height can be read and set.
        Row row = sheet.getRow(rowNum);
        if (row == null)
            row = sheet.createRow(rowNum);
        // Heights are divided by 2.83 here and multiplied by it at line 96, so rowHeight and height are in
        // the same unit, e.g. a 28.3 pt row gives 10.
        double rowHeight = row.getHeightInPoints() / 2.8300000000000001D;
        if (rowHeight < height)
        {
            if (resizeMode == 1 || resizeMode == 3)
            {
                // The row is raised to fit, so the HSSF vertical offset height*(255/height) fills the
                // cell. The HSSF range is 0..255 down the cell.
                row.setHeightInPoints((float)(height * 2.8300000000000001D));
                int dy;
                if (sheet instanceof HSSFSheet)
                    dy = (int)(height * (255D / height));
                else
                    dy = (int)(height * 36000D);
                rowSpan = new ExamLayoutCell(this, rowNum, rowNum, dy);
            } else
            if (resizeMode == 7 || resizeMode == 2)
            {
                int lastRowNum = rowNum;
                double lastRowHeight = 0.0D;
                double spannedHeight = 0.0D;
                Row spannedRow;
                for (; spannedHeight < height; lastRowNum++)
                {
                    spannedRow = sheet.getRow(lastRowNum);
                    if (spannedRow == null)
                        spannedRow = sheet.createRow(lastRowNum);
                    lastRowHeight = spannedRow.getHeightInPoints() / 2.8300000000000001D;
                    spannedHeight += lastRowHeight;
                }

                lastRowNum--;
                if ((int)spannedHeight == (int)height)
                {
                    if (sheet instanceof HSSFSheet)
                        rowSpan = new ExamLayoutCell(this, rowNum, lastRowNum, 255);
                    else
                        rowSpan = new ExamLayoutCell(this, rowNum, lastRowNum, (int)height * 36000);
                } else
                {
                    double heightInLastRow = height - (spannedHeight - lastRowHeight);
                    if (heightInLastRow < 0.0D)
                        heightInLastRow = 0.0D;
                    int dy;
                    if (sheet instanceof HSSFSheet)
                        dy = (int)(heightInLastRow * (255D / lastRowHeight));
                    else
                        dy = (int)heightInLastRow * 36000;
                    rowSpan = new ExamLayoutCell(this, rowNum, lastRowNum, dy);
                }
            }
        } else
        {
            // The row is tall enough, e.g. height=5, rowHeight=10 gives offset 127 of 255.
            int dy;
            if (sheet instanceof HSSFSheet)
                dy = (int)(height * (255D / rowHeight));
            else
                dy = (int)(height * 36000D);
            rowSpan = new ExamLayoutCell(this, rowNum, rowNum, dy);
        }
        // The anchor starts at the top-left corner of the first cell and ends at the computed
        // offsets inside the end column and row.
        ClientAnchor anchor = sheet.getWorkbook().getCreationHelper().createClientAnchor();
        anchor.setDx1(0);
        anchor.setDy1(0);
        anchor.setDx2(colSpan.offset);
        anchor.setDy2(rowSpan.offset);
        anchor.setCol1(colSpan.startIndex);
        anchor.setRow1(rowSpan.startIndex);
        anchor.setCol2(colSpan.endIndex);
        anchor.setRow2(rowSpan.endIndex);
        // MOVE_AND_RESIZE makes the picture move and resize with the cells.
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        int pictureType;
        // Only a ".png" suffix (any case) is added as PNG. Everything else is added as JPEG.
        if (url.toString().toLowerCase(Locale.ROOT).endsWith(".png"))
            pictureType = Workbook.PICTURE_TYPE_PNG;
        else
            pictureType = Workbook.PICTURE_TYPE_JPEG;
        try (InputStream inputStream = url.openStream())
        {
            // Reads the whole URL content into memory before adding it to the workbook.
            drawing.createPicture(anchor, sheet.getWorkbook().addPicture(IOUtils.toByteArray(inputStream), pictureType));
        }
        catch (IOException ioexception)
        {
            // The IOException leaves unchecked, so insertImage declares no throws clause.
            throw sneakyThrow(ioexception);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        // The cast to T is erased, so the original checked exception propagates unchanged. The
        // return type only lets callers write "throw".
        throw (T)throwable;
    }
}
