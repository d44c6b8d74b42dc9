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
import org.apache.poi.util.IOUtils;

// Referenced classes of package com.jalbetor.apps.smartexaminer.manager:
//            UnitConverter, ExamLayoutCell

public final class ImageInserter
{

    public ImageInserter()
    {
    }

    /**
     * Places the picture at url with its top-left corner at column i, row j, sized d wide and d1
     * high. The column or row may be enlarged so the picture fits.
     */
    public final void insertImage(int i, int j, Sheet sheet, Drawing drawing, URL url, 
            double d, double d1, int k)
    {
        // d2 is fixed at 3, so a column that is too narrow is widened and a row that is too short
        // is made taller.
        int d2 = 3;
        double d3 = 0.0D;
        d3 = UnitConverter.columnWidthToPoints((short)sheet.getColumnWidth(i));
        ExamLayoutCell examlayoutcell;
        if (d3 < d)
        {
            if (d2 == 2 || d2 == 3)
            {
                // The column is widened to exactly d, so the HSSF offset below is d*(1023/d), the
                // full width of the cell.
                sheet.setColumnWidth(i, UnitConverter.pointsToColumnWidth(d));
                int i1;
                if (sheet instanceof HSSFSheet)
                    i1 = (int)(d * (1023D / d));
                else
                    i1 = (int)d * 36000;
                examlayoutcell = new ExamLayoutCell(this, i, i, i1);
            } else
            if (d2 == 7 || d2 == 1)
            {
                int j1 = 0;
                double d13 = 0.0D;
                double d15 = 0.0D;
                for (j1 = i; d13 < d; j1++)
                {
                    d15 = UnitConverter.columnWidthToPoints((short)sheet.getColumnWidth(j1));
                    d13 += d15 + 2D;
                }

                j1--;
                if ((int)d13 == (int)d)
                {
                    if (sheet instanceof HSSFSheet)
                        examlayoutcell = new ExamLayoutCell(this, i, j1, 1023);
                    else
                        examlayoutcell = new ExamLayoutCell(this, i, j1, (int)d * 36000);
                } else
                {
                    double d5 = d - (d13 - d15);
                    if (d5 < 0.0D)
                        d5 = 0.0D;
                    int j2;
                    if (sheet instanceof HSSFSheet)
                        j2 = (int)(1023.D / d15 * d5);
                    else
                        j2 = (int)d5 * 36000;
                    examlayoutcell = new ExamLayoutCell(this, i, j1, j2);
                }
            } else
            {
                examlayoutcell = null;
            }
        } else
        {
            // The column is wide enough, so the picture ends inside column i. HSSF offsets run
            // 0..1023 across the cell, e.g. d=50, d3=100 gives 511. XSSF uses size*36000 EMUs.
            int i2;
            if (sheet instanceof HSSFSheet)
                i2 = (int)(d * (1023D / d3));
            else
                i2 = (int)d * 36000;
            examlayoutcell = new ExamLayoutCell(this, i, i, i2);
        }
        ExamLayoutCell examlayoutcell1 = null;
        // A missing row is created so its height can be read and set.
        Row row = sheet.getRow(j);
        if (row == null)
            row = sheet.createRow(j);
        // Heights are divided by 2.83 here and multiplied by it at line 96, so d4 and d1 are in
        // the same unit, e.g. a 28.3 pt row gives 10.
        double d4 = row.getHeightInPoints() / 2.8300000000000001D;
        if (d4 < d1)
        {
            if (d2 == 1 || d2 == 3)
            {
                // The row is raised to fit, so the HSSF vertical offset d1*(255/d1) fills the
                // cell. The HSSF range is 0..255 down the cell.
                row.setHeightInPoints((float)(d1 * 2.8300000000000001D));
                int k1;
                if (sheet instanceof HSSFSheet)
                    k1 = (int)(d1 * (255D / d1));
                else
                    k1 = (int)(d1 * 36000D);
                examlayoutcell1 = new ExamLayoutCell(this, j, j, k1);
            } else
            if (d2 == 7 || d2 == 2)
            {
                int k2 = j;
                double d7 = 0.0D;
                double d9 = 0.0D;
                Row row2;
                for (; d9 < d1; k2++)
                {
                    row2 = sheet.getRow(k2);
                    if (row2 == null)
                        row2 = sheet.createRow(k2);
                    d7 = row2.getHeightInPoints() / 2.8300000000000001D;
                    d9 += d7;
                }

                k2--;
                if ((int)d9 == (int)d1)
                {
                    if (sheet instanceof HSSFSheet)
                        examlayoutcell1 = new ExamLayoutCell(this, j, k2, 255);
                    else
                        examlayoutcell1 = new ExamLayoutCell(this, j, k2, (int)d1 * 36000);
                } else
                {
                    double d10 = d1 - (d9 - d7);
                    if (d10 < 0.0D)
                        d10 = 0.0D;
                    int l2;
                    if (sheet instanceof HSSFSheet)
                        l2 = (int)(d10 * (255D / d7));
                    else
                        l2 = (int)d10 * 36000;
                    examlayoutcell1 = new ExamLayoutCell(this, j, k2, l2);
                }
            }
        } else
        {
            // The row is tall enough, e.g. d1=5, d4=10 gives offset 127 of 255.
            int l;
            if (sheet instanceof HSSFSheet)
                l = (int)(d1 * (255D / d4));
            else
                l = (int)(d1 * 36000D);
            examlayoutcell1 = new ExamLayoutCell(this, j, j, l);
        }
        // The anchor starts at the top-left corner of the first cell and ends at the computed
        // offsets inside the end column and row.
        ClientAnchor clientanchor = sheet.getWorkbook().getCreationHelper().createClientAnchor();
        clientanchor.setDx1(0);
        clientanchor.setDy1(0);
        clientanchor.setDx2(examlayoutcell.third);
        clientanchor.setDy2(examlayoutcell1.third);
        clientanchor.setCol1(examlayoutcell.first);
        clientanchor.setRow1(examlayoutcell1.first);
        clientanchor.setCol2(examlayoutcell.second);
        clientanchor.setRow2(examlayoutcell1.second);
        // MOVE_AND_RESIZE makes the picture move and resize with the cells.
        clientanchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        int i3;
        // Only a ".png" suffix (any case) is added as PNG (6). Everything else is added as JPEG
        // (5).
        if (url.toString().toLowerCase(Locale.ROOT).endsWith(".png"))
            i3 = 6;
        else
            i3 = 5;
        try (InputStream inputstream = url.openStream())
        {
            // Reads the whole URL content into memory before adding it to the workbook.
            drawing.createPicture(clientanchor, sheet.getWorkbook().addPicture(IOUtils.toByteArray(inputstream), i3));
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
