/*
 * Holds the application's user preferences as shared static state and moves them between the UI
 * and an encrypted settings file. readSettingsFile decrypts the file line by line into language,
 * theme, questionsPerPage, orientation and layout, and picks the Language object. It then calls
 * effectSettings, which resolves the theme string to a ThemeContext, applies it through the theme
 * service and copies its colours into Util, TitledPanel and the main screen. buildThemeList has to
 * run before effectSettings, because it fills installedThemes and sets defaultTheme, which
 * effectSettings reads without a null check. saveCurrentUserSettingsToFile and
 * setupDefaultSettingsFile write the same five encrypted key=value lines, to the loaded profile's
 * file or to the shared one.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.i18n.DefaultLanguage;
import com.jalbetor.apps.smartlearn.i18n.HausaLanguage;
import com.jalbetor.apps.smartlearn.i18n.IgboLanguage;
import com.jalbetor.apps.smartlearn.i18n.Language;
import com.jalbetor.apps.smartlearn.i18n.YorubaLanguage;
import com.jalbetor.apps.smartlearn.skin.NetExSkin2026;
import com.jalbetor.apps.smartlearn.theme.RadianceThemeService;
import com.jalbetor.apps.smartlearn.theme.ThemeService;

import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jasypt.util.text.BasicTextEncryptor;
import org.pushingpixels.radiance.theming.api.skin.SkinInfo;

public class UserSettings {
    /**
     * Holds either "default" or "radiance|<skin class name>"; effectSettings normalizes it before
     * matching it against installedThemes.
     */
    public static String theme="default";
    /**
     * One of the lower-case names readSettingsFile switches on to pick lang; any other value
     * leaves lang unchanged.
     */
    public static String language="default";
    public static String orientation="default";
    public static String layout="default";
    /**
     * Resolved from theme by effectSettings; if no installed theme matches and it is still null,
     * it falls back to defaultTheme.
     */
    public static ThemeContext currentTheme;
    /**
     * Set by buildThemeList to the first entry it creates; effectSettings dereferences it, so it
     * must be set before settings are applied.
     */
    public static ThemeContext defaultTheme;
    /**
     * Taken from the third line of the settings file; it stays 1 if that line is missing or fails
     * to parse.
     */
    public static int questionsPerPage=1;
    public static int profilePreload=0;
    
    //file which contains user settings
    private static File settingsFile;
    /**
     * Resolved as a class-path resource under the files/ folder next to this class; profile
     * settings use "<profile id>.ini" in the same folder.
     */
    public static final String SETTINGS_FILE_NAME="sl_set.ini";
    
    //labels of the entries in the settings file
    public static final String LANGUAGE_LABEL="language";
    public static final String THEME_LABEL="theme";
    public static final String QUESTIONS_PER_PAGE_LABEL="questions_per_page";
    public static final String ORIENTATION_LABEL="orientation";
    public static final String LAYOUT_LABEL="layout";
    public static final String PROFILE_PRELOAD_LABEL="profile-preload";
    
    /**
     * Replaced by readSettingsFile according to the language value; it starts as the default
     * language.
     */
    public static Language lang=new DefaultLanguage();
    public static ArrayList<ThemeContext> installedThemes;
    public static ArrayList<LanguageContext> installedLanguages;
    
    //reference to main screen
    public static Base base;
    /**
     * Single shared service through which every theme check, normalization and application in this
     * class goes.
     */
    private static final ThemeService THEME_SERVICE = RadianceThemeService.getInstance();

    /**
     * Returns null until effectSettings has resolved a theme.
     */
    public static java.awt.Color getCurrentDialogBackgroundColor() {
        return currentTheme == null ? null : currentTheme.getDialogBackgroundColor();
    }

    public static File getSettingsFile(){return getSettingsFile(SETTINGS_FILE_NAME);}
    /**
     * Looks filename up as a class-path resource under files/ and turns its URL into a File. It
     * returns null when the resource is absent or its URL can't be turned into a file, and that
     * null is what makes readSettingsFile write a default file. The result is also kept in
     * settingsFile.
     */
    public static File getSettingsFile(String filename)
    {
        try
        {
            settingsFile=new File(UserSettings.class.getResource("files/"+filename).toURI());
        }
        catch(Exception e){return null;}
                
        return settingsFile;
    }
    
    //fetch the settings file of the loaded profile, named IDName.ini
    public static File getCurrentProfileFile(){ return getSettingsFile(Util.loadedProfileID+".ini"); }

    /**
     * Reads only the shared settings file; a profile's file has to be passed to
     * readSettingsFile(File) explicitly.
     */
    public static void readSettingsFile(){
        readSettingsFile(getSettingsFile());
    }
    
    /**
     * A null file means no settings file was found, so a default one is written and applied
     * instead of reading.
     */
    public static void readSettingsFile(File settingsFile) {
        //first check if settings file exists
        //else create standard one
        if(settingsFile==null)
        {
            setupDefaultSettingsFile();
            return;
        }
        
        //read settings
        try(BufferedReader reader=new BufferedReader(new FileReader(settingsFile)))
        {
            String line;
            int pos=0;
            
            // Decryption uses the same password as the two writer methods; a mismatch or a damaged
            // line makes decrypt throw, which ends the loop and keeps whatever was read before it.
            BasicTextEncryptor textEncryptor=new BasicTextEncryptor();
            //set the password
            textEncryptor.setPassword("siMPle@123");
            
            while((line=reader.readLine())!=null)
            {
                switch(pos) {
                    case 0:
                        // Each decrypted line is label=value and index 1 of the split is the
                        // value, e.g. "theme=radiance|a.B" gives "radiance|a.B". The value stops
                        // at any further '='.
                        language = textEncryptor.decrypt(line).split("=")[1];
                        break;
                    case 1:
                        theme = textEncryptor.decrypt(line).split("=")[1];
                        break;
                    case 2:
                        // A non-numeric value throws here, so questionsPerPage keeps its old value
                        // and the remaining lines are not read.
                        questionsPerPage = Integer.parseInt(textEncryptor.decrypt(line).split("=")[1]);
                        break;
                    case 3:
                        orientation = textEncryptor.decrypt(line).split("=")[1];
                        break;
                    case 4:
                        layout = textEncryptor.decrypt(line).split("=")[1];
                        break;
                }
                pos++;
            }
            
            reader.close();
        }
        catch(Exception e){
            // After a failure part way through, fields read so far keep their new values, later
            // fields keep their old ones, and language and theme are still applied below.
            Util.logRecoverableError("Suppressed exception", e);
        }
        
        // Values not listed here leave lang as it is. "default" resets it to DefaultLanguage.
        switch(language.toLowerCase().trim())
        {
            case "default":lang=new DefaultLanguage();break;
            case "hausa":lang=new HausaLanguage();break;
            case "yoruba":lang=new YorubaLanguage();break;
            case "igbo":lang=new IgboLanguage();break;
        }
        
        //effect settings
        effectSettings();
    }


    //possible theme values are "default" and "radiance|className"
    //"radiance|" is a prefix to the theme class name so as to identify a radiance theme in order to load it appropriately
   public static void effectSettings() {
        // The normalized string replaces theme, so a later save writes the normalized form.
        theme = THEME_SERVICE.normalizeThemeSetting(theme);
        //first check if theme is default
        if (theme.equals("default")) {
            // The default theme is applied with the same "radiance|<package name>" form a stored
            // Radiance theme has. It is only re-applied when its visible name isn't already the
            // current theme, and the component tree is refreshed only when base is set.
            currentTheme = defaultTheme;
            //apply theme
            try {
                if (!THEME_SERVICE.isCurrentTheme(currentTheme.getThemeVisibleName())) {
                    THEME_SERVICE.applyThemeSetting(
                            "radiance|" + currentTheme.getThemePackageName(),
                            currentTheme.getThemePackageName());
                    if (base != null) {
                        SwingUtilities.updateComponentTreeUI(base);
                    }
                }
            } catch (Exception e) {
                Util.logRecoverableError("Suppressed exception", e);
            }            
        } else {
            //get the theme class name and look up the corresponding theme 
            String themeName = theme.split("\\|")[1];
            try {
                //look for current theme
                for (int i = 0; i < installedThemes.size(); i++) {
                    if (themeName.equals(installedThemes.get(i).getThemePackageName())) {
                        currentTheme = installedThemes.get(i);
                        // Only a "radiance" prefix is applied to the look and feel, and only when
                        // base is set and the skin isn't already current; otherwise just
                        // currentTheme changes.
                        if (theme.split("\\|")[0].toLowerCase().equals("radiance")
                                && base != null && !THEME_SERVICE.isCurrentTheme(currentTheme.getThemeVisibleName())) {
                            THEME_SERVICE.applyThemeSetting(theme, currentTheme.getThemePackageName());
                            SwingUtilities.updateComponentTreeUI(base);
                        }
                        break;
                    }

                }
            } catch (Exception e) {
                Util.logRecoverableError("Suppressed exception", e);
            }
        }
        
        // When no installed theme matches, currentTheme keeps its previous value; it falls back to
        // defaultTheme only if it is still null.
        if (currentTheme == null) {
            currentTheme = defaultTheme;
        }
        //apply common attributes of the current theme
        Util.TABLE_ALT_STRIP_COLOR=currentTheme.getTableStripColor();
        Util.PANEL_TITLE_COLOR=currentTheme.getPanelTitleColor();
        Util.BORDER_COLOR=currentTheme.getBorderColor();
        TitledPanel.BORDER_COLOR=currentTheme.getBorderColor();
        Util.applyPromptDialogTextColors();

        // base is null until the main screen has been assigned, and in that case the button-state
        // refresh is skipped.
        if (base != null) {
            try {
                base.refreshButtonStateSettings();
            } catch (Exception e) {
                Util.logRecoverableError("Suppressed exception", e);
            }
        }

        
    }

    //set up a default settings file
    //and set everything to default settings
    //this is used internally when this program is run for the first time
    public static void setupDefaultSettingsFile(){setupDefaultSettingsFile(SETTINGS_FILE_NAME);}
    /**
     * Writes default language, questions per page, orientation and layout, but keeps the current
     * theme value. The in-memory fields are not reset, so effectSettings then applies whatever
     * theme is already held in memory.
     */
    public static void setupDefaultSettingsFile(String filename)
    {
        //first delete existing file(if any) and then create default settings file
        try
        {
            File file=getSettingsFile(filename);
            // With no existing resource, the file is created directly in the files/ resource
            // folder. If that folder can't be resolved either, the exception is ignored and only
            // effectSettings runs.
            if(file==null)
            {
                file=new File(UserSettings.class.getResource("files/").toURI());
                file=new File(file.toString()+File.separator+filename);
                file.createNewFile();
            }
            else{
                // The old file is deleted and recreated before writing; Files.write below also
                // truncates it.
                file.delete();
                file.createNewFile();
            }

            BasicTextEncryptor textEncryptor=new BasicTextEncryptor();
            //set the password
            textEncryptor.setPassword("siMPle@123");

            // Lines are written in the fixed order readSettingsFile reads by position. Each
            // label=value line is encrypted separately, and lines are joined by the platform line
            // separator with none after the last.
            String created=textEncryptor.encrypt(LANGUAGE_LABEL+"=default")+System.getProperty("line.separator");
            created+=textEncryptor.encrypt(THEME_LABEL+"="+theme)+System.getProperty("line.separator");
            created+=textEncryptor.encrypt(QUESTIONS_PER_PAGE_LABEL+"=1")+System.getProperty("line.separator");
            created+=textEncryptor.encrypt(ORIENTATION_LABEL+"=default")+System.getProperty("line.separator");
            created+=textEncryptor.encrypt(LAYOUT_LABEL+"=default");

            Files.write(file.toPath(),created.getBytes(), StandardOpenOption.CREATE,StandardOpenOption.TRUNCATE_EXISTING);
        }
        catch(Exception e){}
        
        // Runs even when writing failed, so the in-memory theme is applied either way.
        effectSettings();
    }
    
    //this methods updates the current settings file with the current settings
    public static void saveCurrentUserSettingsToFile()
    {
        //first delete existing file(if any) and then create the settings file
        try
        {
            // Once a profile is fully loaded, settings go to "<profile id>.ini" instead of the
            // shared file; the same choice names the file when it has to be created.
            File file=Util.profileFullyLoaded() ? getCurrentProfileFile() : getSettingsFile();
            if(file==null)
            {
                // Same fallback as setupDefaultSettingsFile: a new file is created directly in the
                // files/ resource folder.
                file=new File(UserSettings.class.getResource("files/").toURI());
                file=new File(file.toString()+File.separator+
                        (Util.profileFullyLoaded() ? Util.loadedProfileID+".ini" : SETTINGS_FILE_NAME));
                file.createNewFile();
            }
            else{
                file.delete();
                file.createNewFile();
            }

            BasicTextEncryptor textEncryptor=new BasicTextEncryptor();
            //set the password
            textEncryptor.setPassword("siMPle@123");

            // Same five lines and order as the default file, but filled from the current in-memory
            // values.
            String created=textEncryptor.encrypt(LANGUAGE_LABEL+"="+language)+System.getProperty("line.separator");
            created+=textEncryptor.encrypt(THEME_LABEL+"="+theme)+System.getProperty("line.separator");
            created+=textEncryptor.encrypt(QUESTIONS_PER_PAGE_LABEL+"="+questionsPerPage)+System.getProperty("line.separator");
            created+=textEncryptor.encrypt(ORIENTATION_LABEL+"="+orientation)+System.getProperty("line.separator");
            created+=textEncryptor.encrypt(LAYOUT_LABEL+"="+layout);

            Files.write(file.toPath(),created.getBytes(), StandardOpenOption.CREATE,StandardOpenOption.TRUNCATE_EXISTING);
        }
        catch(Exception e){
            // Write failures are only logged, so the in-memory settings stay as they are even when
            // the file was not updated.
            Util.logRecoverableError("Suppressed exception", e);
        }        
    }    

    //create the list of supported themes, with the NetEx 2026 skin as the default theme
    public static void buildThemeList()
    {       
        // A new list replaces the old one, so ThemeContext objects from an earlier call are no
        // longer listed.
        installedThemes=new ArrayList<ThemeContext>();
        // The bundled skin comes first and becomes defaultTheme. Its package name is the skin
        // class's canonical name, the value effectSettings compares after the "radiance|" prefix.
        ThemeContext tContext=new ThemeContext(NetExSkin2026.class.getCanonicalName(),"Radiance","NetEx 2026");
        tContext.setIconPath("files/images/theme2.png");
        //set table strip color
        tContext.setTableStripColor(new java.awt.Color(0x5B85B6));
        tContext.setPanelTitleColor(new java.awt.Color(0x6B94C6));
        tContext.setBorderColor(new java.awt.Color(0x233A59));
        tContext.setHomeBackgroundColor(new java.awt.Color(0x0E243C));
        
        // setDialogBackgroundColor also assigns the home background, so both end up 0xE9F1FA and
        // the home colour set just above is replaced.
        tContext.setDialogBackgroundColor(new java.awt.Color(0xE9F1FA));
        // With both dialog images null, paintComponent only fills the dialog background colour.
        tContext.setDialogTopImageName(null);
        tContext.setDialogBottomImageName(null);
        tContext.setScreenBackImageName("business_blue_theme_back.png");
        
        //set this theme as a dark theme
        tContext.setIsDarkTheme();
        tContext.setThemeGroup(1);
        defaultTheme=tContext;
        
        installedThemes.add(tContext);

        // Add the selected Radiance skins through the theme service;
        // only skins with a configured backdrop are listed.
        java.util.Map<String, SkinInfo> skins = THEME_SERVICE.getAvailableSkins();
        // Skins are picked by their position in the map's key order, so which skins are listed
        // depends on the order getAvailableSkins returns them in.
        Object[] keySet = skins.keySet().toArray();
        for (int i = 0; i < keySet.length; i++) {
            // Of the listed indices only 4, 6 and 26 have a case in the switch below; the rest
            // reach the default branch, whose continue skips the add. At most three skins are
            // added after the default one.
            if (i == 1 || i == 2 || i == 3 || i == 15 || i == 17 || i == 23 || i == 26 || i == 11 || i == 14
                    || i == 22 || i == 25 || i == 27 || i == 4 || i == 6 || i == 19 || i == 24) {
                // The class name is prefixed, normalized and split again, so the stored package
                // name has the same form effectSettings later compares against.
                ThemeContext skinContext = new ThemeContext(
                        THEME_SERVICE.normalizeThemeSetting("radiance|" + skins.get(keySet[i]).getClassName())
                                .split("\\|")[1],
                        "Radiance", skins.get(keySet[i]).getDisplayName());
                skinContext.setIconPath("files/images/theme2.png");
                switch (i) {
                    case 4:
                        skinContext.setScreenBackImageName("business_blue_theme_back.png");
                        skinContext.setDialogTopImageName("business_blue_theme_top_back.jpg");
                        skinContext.setDialogBottomImageName("business_blue_theme_bottom_back.jpg");
                        skinContext.setDialogBackgroundColor(new java.awt.Color(0xFFFFFF));
                        skinContext.setThemeGroup(1);
                        break;
                    case 6:
                        skinContext.setScreenBackImageName("business_theme_back.png");
                        skinContext.setDialogTopImageName("business_theme_top_back.jpg");
                        skinContext.setDialogBottomImageName("business_theme_bottom_back.jpg");
                        skinContext.setDialogBackgroundColor(new java.awt.Color(0xF6F2EF));
                        skinContext.setThemeGroup(1);
                        break;
                    case 26:
                        skinContext.setScreenBackImageName("sahara_theme_back2.png");
                        skinContext.setDialogTopImageName("sahara_theme_top_back2.jpg");
                        skinContext.setDialogBottomImageName("sahara_theme_bottom_back2.jpg");
                        skinContext.setDialogBackgroundColor(new java.awt.Color(0xFFFEF9));
                        skinContext.setThemeGroup(1);
                        break;
                    default:
                        continue;
                }
                // Reached only from the three named cases, after their images, background and
                // group are set.
                installedThemes.add(skinContext);

            }
        }
    }

    //set up text i18n for language list
    public static void buildLanguageList()
    {
        // The names must match the lower-case values readSettingsFile switches on. "default" maps
        // to DefaultLanguage (English).
        installedLanguages=new ArrayList<LanguageContext>();
        //english language context
        LanguageContext englishLanguageContext=new LanguageContext("default", "files/images/english_language.png", "English (NG)");
        LanguageContext igboLanguageContext=new LanguageContext("igbo", "files/images/igbo_language.png", "Asụsụ Igbo");
        LanguageContext hausaLanguageContext=new LanguageContext("hausa", "files/images/hausa_language.png", "Yaren Hausa (هَوُسَ)");
        LanguageContext yorubaLanguageContext=new LanguageContext("yoruba", "files/images/yoruba_language.png", "èdè Yorùbá");
        
        //add languages to list
        installedLanguages.add(englishLanguageContext);
        installedLanguages.add(igboLanguageContext);
        installedLanguages.add(hausaLanguageContext);
        installedLanguages.add(yorubaLanguageContext);
    }
 
    //this class holds the contextual details about a particular theme
    //the theme package name is needed to apply the theme
    //the identifier name and visibleName are needed to identify and visually display the theme on the swing gui for selecting
    //the icon path is needed to display an icon for the theme
    protected static class ThemeContext
    {
        /**
         * Skin class name; effectSettings matches it against the stored theme string, and it is
         * passed to the theme service when the theme is applied.
         */
        private String themePackageName;
        private String themeIdentifierName;
        private String themeVisibleName;
        /**
         * Set only through the four-argument constructor; the three-argument one leaves it null.
         */
        private String themeSkinName;
        private String iconRelativePath;
        private String screenBackImage;
        private String dialogTopImage;
        private String dialogBottomImage;
        private Color dialogBackgroundColor;
        private Color homeBackgroundColor;
        private Color tableStripColor;
        private Color panelTitleColor;
        private Color borderColor;
        /**
         * Only ever set to 1 in this class.
         */
        private int themeGroup;
        /**
         * Can only be switched on; nothing here resets it.
         */
        private boolean isDark;

        public ThemeContext(String tpn,String tin,String tvn){this(tpn,tin,tvn,null);}
        /**
         * Starts with grey table-strip, panel-title and border colours, so a theme that sets none
         * still gives effectSettings non-null colours. Dialog and home backgrounds stay null until
         * set.
         */
        public ThemeContext(String tpn,String tin,String tvn,String tsn)
        {
            this.tableStripColor=new Color(0xCCCCCC);
            this.panelTitleColor=new Color(0xAAAAAA);
            this.borderColor=new Color(0x999999);

            this.themePackageName=tpn;
            this.themeIdentifierName=tin;
            this.themeVisibleName=tvn;
            this.themeSkinName=tsn;
            
            iconRelativePath=null;
        }
      

        public void setIconPath(String path){this.iconRelativePath=path;}
        public String getIconPath(){return this.iconRelativePath;}
        public String getThemePackageName(){return this.themePackageName;}
        public String getThemeIdentifierName(){return this.themeIdentifierName;}
        public void setThemeVisibleName(String name){this.themeVisibleName=name;}
        public String getThemeVisibleName(){return this.themeVisibleName;}
        public String getThemeSkinName(){return this.themeSkinName;}
        public void setScreenBackImageName(String filename){this.screenBackImage=filename;}
        public String getScreenBackImageName(){return this.screenBackImage;}
        public void setDialogTopImageName(String filename){this.dialogTopImage=filename;}
        public String getDialogTopImageName(){return this.dialogTopImage;}
        public void setDialogBottomImageName(String filename){this.dialogBottomImage=filename;}
        public String getDialogBottomImageName(){return this.dialogBottomImage;}
        /**
         * Also sets the home background; call setHomeBackgroundColor afterwards if the home colour
         * should differ.
         */
        public void setDialogBackgroundColor(Color color){this.dialogBackgroundColor=color;this.homeBackgroundColor=color;}
        public Color getDialogBackgroundColor(){return this.dialogBackgroundColor;}
        public void setHomeBackgroundColor(Color color){this.homeBackgroundColor=color;}
        public Color getHomeBackgroundColor(){return this.homeBackgroundColor;}
        public void setThemeGroup(int themeGroup){this.themeGroup=themeGroup;}
        public int getThemeGroup(){return this.themeGroup;}
        public void setIsDarkTheme(){this.isDark=true;}
        public boolean isDark(){return this.isDark;}
        public void setTableStripColor(Color color){this.tableStripColor=color;}
        public Color getTableStripColor(){return this.tableStripColor;}
        public void setPanelTitleColor(Color color){this.panelTitleColor=color;}
        public Color getPanelTitleColor(){return this.panelTitleColor;}
        public void setBorderColor(Color color){this.borderColor=color;}
        public Color getBorderColor(){return this.borderColor;}
        /**
         * Paints a dialog backdrop: fills the area with the dialog colour, then stretches the top
         * image over the top 20% and the bottom image over the bottom 30% of the height. For
         * height 500, topHeight is 100 and bottomHeight is 150, so the bottom image starts at
         * y=350. Zero or negative sizes and a null Graphics paint nothing.
         */
        public void paintComponent(Graphics g,int width,int height,JComponent watcher)
        {
            if(g==null||width<=0||height<=0){return;}
            
            // Clears the watcher's border so the backdrop reaches its edges.
            if(watcher!=null){watcher.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));}
            if(dialogBackgroundColor!=null)
            {
                g.setColor(dialogBackgroundColor);
                g.fillRect(0,0,width,height);
            }
            
            int topHeight=Math.max(0,Math.round((float)height*0.2f));
            int bottomHeight=Math.max(0,Math.round((float)height*0.3f));
            
            if(dialogTopImage!=null)
            {
                // Images come from the files/images folder next to Base and are loaded again on
                // every call.
                g.drawImage(new javax.swing.ImageIcon(Base.class.getResource("files/images/"+dialogTopImage)).getImage(),0,0,width,topHeight,watcher);
            }
            
            if(dialogBottomImage!=null)
            {
                g.drawImage(new javax.swing.ImageIcon(Base.class.getResource("files/images/"+dialogBottomImage)).getImage(),0,height-bottomHeight,
                                width,bottomHeight,watcher);
            }
        }
    }
    
    //this class holds details about languages
    protected static class LanguageContext
    {
        /**
         * Must match one of the lower-case values readSettingsFile switches on to pick a Language.
         */
        private String languageName;
        private String languageIconRelativePath;
        private String visibleName;
        
        public LanguageContext(String name,String iconPath,String vName){languageName=name;languageIconRelativePath=iconPath;visibleName=vName;}

        public String getLanguageName(){return languageName;}
        public String getVisibleName(){return visibleName;}
        public String getIconPath(){return languageIconRelativePath;}
    }
}
