/*
 * Lists the file formats the application knows. Each constant pairs a numeric code with a readable
 * description, an extension with its dot, the same extension without the dot, and a MIME type.
 * Only the description and the dotted extension have getters, and the description is also what
 * toString returns.
 */
package com.jalbetor.apps.smartexaminer.manager.fileformat;

/**
 * This is an enum of the file types/formats supported by the application
 */
public enum FileFormat
{
    /**
     * Codes run from 1 to 13 in declaration order, so PNG is 1 and XLSM, the last constant, is 13.
     * They are set explicitly and do not follow ordinal(), which starts at 0.
     */
    PNG(
        1,
        "PNG Image File",
        ".png",
        "png",
        "image/png"
    ),
    
    JPG(
        2,
        "JPG Image File",
        ".jpg",
        "jpg",
        "image/jpeg"
    ),
    
    GIF(
        3,
        "GIF Image File",
        ".gif",
        "gif",
        "image/gif"
    ),
    
    DOC(
        4,
        "Microsoft Word Document",
        ".doc",
        "doc",
        "application/msword"
    ),
    
    DOCX(
        5,
        "Microsoft Word Open XML Document",
        ".docx",
        "docx",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
    ),
    
    PPT(
        6,
        "Microsoft PowerPoint Document",
        ".ppt",
        "ppt",
        "application/vnd.ms-powerpoint"
    ),
    
    PPTX(
        7,
        "Microsoft PowerPoint Open XML Document",
        ".pptx",
        "pptx",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    ),
    
    XLS(
        8,
        "Microsoft Excel Document",
        ".xls",
        "xls",
        "application/vnd.ms-excel"
    ),
            
    XLSX(
        9,
        "Microsoft Excel Open XML Document",
        ".xlsx",
        "xlsx",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    ),
    
    TXT(
        10,
        "Text File",
        ".txt",
        "txt",
        "text/plain"
    ),
    
    RTF(
        11,
        "Rich Text File",
        ".rtf",
        "rtf",
        "application/rtf"
    ),
    
    PDF(
        12,
        "PDF Document",
        ".pdf",
        "pdf",
        "application/pdf"
    ),
    
    XLSM(
        13,
        "Microsoft Excel - Macro-Enabled Workbook",
        ".xlsm",
        "xlsm",
        "application/vnd.ms-excel.sheet.macroenabled.12"
    );
    
    private int code;
    private String description;
    private String extension;
    /**
     * Same text as extension but without the leading dot, for example "docx" beside ".docx".
     */
    private String shortExtension;
    private String mimeType;
    
    private FileFormat( int code, String description, String extension, String shortExtension, String mimeType) {
        this.code = code;
        this.description = description;
        this.extension = extension;
        this.shortExtension = shortExtension;
        this.mimeType = mimeType;
        
    }
    
    //Get the description of the FileFormat
    public final String getDescription() {
        return this.description;
    }
    
    //Get the extension of the FileFormat
    public final String getExtension() {
        return this.extension;
    }
    
    /**
     * Returning the description makes a constant print as readable text, so DOCX shows as
     * "Microsoft Word Open XML Document" wherever it is turned into a string.
     */
    @Override
    public final String toString() {
        return this.description;
    }
    
}
