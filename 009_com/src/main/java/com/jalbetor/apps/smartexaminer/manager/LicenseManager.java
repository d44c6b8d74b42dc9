package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jasypt.util.text.StrongTextEncryptor;
import org.json.me.JSONObject;

public final class LicenseManager {
   /**
    * Lazily created by getInstance and shared by the callbacks and the background renewal task.
    */
   private static LicenseManager instance;
   /**
    * Joined with passwordPart2 to form the inner encryption password; both must be assigned before
    * the first getInstance call, because the constructor already decrypts with them.
    */
   public static String passwordPart1;
   public static String passwordPart2;
   /**
    * Modification time of graph_stats.png captured at load and reapplied after every write, so
    * rewriting the icon leaves its timestamp unchanged.
    */
   private long iconModifiedTime;
   /**
    * Built from the resource URI with new File, so the images must exist as a directory on disk
    * for loading and saving to work.
    */
   private File iconDirectory;
   private String iconBaseName;
   /**
    * Current record, package-visible so the callbacks can change it directly; resetLicense and
    * activate replace it wholesale.
    */
   LicenseInfo license;

   /**
    * Decrypts first with the fixed store password and then with the joined parts, which undoes
    * encryptLicenseData, where the two layers are applied in the opposite order.
    */
   private LicenseManager() {
      try {
         // the license data is hidden inside the stats icon image
         this.iconDirectory = new File(Starter.class.getResource("files/images").toURI());
         this.iconBaseName = "graph_stats";
         // Read before any write, so a resetLicense inside this constructor still restores the
         // original time.
         this.iconModifiedTime = (new File(this.iconDirectory, this.iconBaseName + ".png")).lastModified();
         String hiddenData;
         // Null or blank embedded data means nothing has been stored yet, so a blank record is
         // created and written.
         if ((hiddenData = (new Steganography()).decodeMessage(this.iconDirectory.getAbsolutePath(), this.iconBaseName)) == null || hiddenData.trim().isEmpty()) {
            this.resetLicense();
            return;
         }

         String encrypted = hiddenData;
         StrongTextEncryptor outerDecryptor = new StrongTextEncryptor();
         outerDecryptor.setPassword("<LICENSE_STORE_PASSWORD>");
         String innerEncrypted = outerDecryptor.decrypt(encrypted);
         StrongTextEncryptor innerDecryptor = new StrongTextEncryptor();
         innerDecryptor.setPassword(passwordPart1 + passwordPart2);
         this.license = LicenseInfo.fromJson(new JSONObject(innerDecryptor.decrypt(innerEncrypted)));
      } catch (Exception e) {
         e.printStackTrace();
         this.resetLicense();
      }

   }

   /**
    * The first call performs the icon decode, so it has to come after passwordPart1 and
    * passwordPart2 are set.
    */
   public static LicenseManager getInstance() {
      if (instance == null) {
         instance = new LicenseManager();
      }

      return instance;
   }

   /**
    * Replaces the record with a default LicenseInfo and persists it at once.
    */
   final void resetLicense() {
      this.license = new LicenseInfo();
      this.saveStatsIcon();
   }

   /**
    * Serializes the record to JSON, double-encrypts it and embeds it in graph_stats.png through
    * Steganography; failures are only logged.
    */
   public final void saveStatsIcon() {
      try {
         String encrypted = encryptLicenseData(this.license.toJson().toString());
         boolean encoded;
         // Source and target use the same base name, so the icon is overwritten in place.
         if (!(encoded = (new Steganography()).encodeMessage(this.iconDirectory.getAbsolutePath(), this.iconBaseName, "png", this.iconBaseName, encrypted))) {
            System.err.println("Failed to process icon file.");
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // keep the icon's original modification time
         File iconFile;
         // Placed in finally so the timestamp is restored even after a failed encode, as long as
         // the file exists.
         if ((iconFile = new File(this.iconDirectory, this.iconBaseName + ".png")).exists()) {
            iconFile.setLastModified(this.iconModifiedTime);
         }

      }

   }

   /**
    * Runs three independent stages in order: the clock check, then expiry, disabled and renewal
    * handling, then a server time request for trial activations.
    */
   public final void checkLicenseStatus() {
      // A clock earlier than the stored timestamp on an activated trial deactivates it in memory
      // only (nothing is saved here), stops services and tells the user.
      if (!this.isSystemDateValid() && this.isActivated() && this.isTrialActivation()) {
         this.license.setActive(false);
         AppUtil.updateTitle(AppUtil.mainFrame);
         AppUtil.mainFrame.stopServices();
         Notifications.showMessage("Your system date has been detected to be incorrect. Restart after fixing.");
      } else if (this.isActivated() && this.isSystemDateValid()) {
         this.license.setTimestamp(System.currentTimeMillis());
         this.saveStatsIcon();
      }

      // An expiry on or before today counts only for a matching device; this branch updates the
      // title, stops services and offers a purchase without changing the record.
      if (this.isDeviceAuthorized() && this.license.getExpiry() != null && this.license.getExpiry().toMillis() <= CalendarDate.today().toMillis()) {
         AppUtil.updateTitle(AppUtil.mainFrame);
         AppUtil.mainFrame.stopServices();
         showPurchaseMessage("Your license has expired. Your application has been deactivated. Please purchase a new license.");
      } else if (this.license.isDisabled()) {
         showPurchaseMessage("Your license has been disabled and your application was deactivated. Please purchase or renew your license.");
      } else if (this.isTrialActivation()) {
         if (!this.license.isActive() && !this.license.isDisabled() && this.isDeviceAuthorized()) {
            Notifications.showActionNotification("You need to connect online to renew your license.", false, 0, (Consumer<String>) choice -> {
               this.renewLicense(false);
            }, new String[]{"Renew License"});
         } else if (this.isActivated()) {
            this.renewLicense(true);
         }
      }

      // Trial activations also fetch the server's time; TimeSyncCallback raises the stored
      // timestamp from the answer.
      if (this.isTrialActivation()) {
         AppUtil.executor.execute(() -> {
            HttpRequest request;
            (request = new HttpRequest(new TimeSyncCallback(this))).setRetries(3);
            request.setTimeoutSeconds(60, true);
            request.useGet();
            request.setUrl(AppUtil.licensingServer + "/smartexaminer/activation3/getTime.php");
            request.setQueryString("");
            request.run();
         });
      }

   }

   /**
    * Valid unless the current clock is earlier than the last stored timestamp; an equal time
    * counts as valid.
    */
   final boolean isSystemDateValid() {
      if (System.currentTimeMillis() < this.license.getTimestamp()) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Shows a notification whose Purchase action opens the licensing page in the browser, or shows
    * the address in a dialog when Desktop is unsupported.
    */
   private static void showPurchaseMessage(String message) {
      Notifications.showActionNotification(message, false, 0, (Consumer<String>) choice -> {
         try {
            if (Desktop.isDesktopSupported()) {
               Desktop.getDesktop().browse(new URI("https://licensing.example/smartexaminer"));
            } else {
               JOptionPane.showMessageDialog(AppUtil.mainFrame, "<html>Please visit <b>https://licensing.example/smartexaminer</b> on your computer or mobile.");
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }, new String[]{"Purchase"});
   }

   /**
    * Sends the renewal request on the shared executor; silent=true suppresses the progress dialog
    * and the error dialogs so it can run unattended.
    */
   private void renewLicense(boolean silent) {
      if (!silent) {
         ExamAndExamineeActions.showProgressDialog("Activating", "Renewing your license. Please wait.", AppUtil.mainFrame);
      }

      AppUtil.executor.execute(() -> {
         JSONObject requestJson = new JSONObject();

         String query;
         try {
            // Each value goes through AppUtil.passThrough before being stored. The pin is sent
            // without dashes in upper case, so "ab-12" becomes "AB12".
            requestJson.put("userID", AppUtil.passThrough("" + getInstance().license.getOrganizationId()));
            requestJson.put("code", AppUtil.passThrough(getInstance().license.getPin().replaceAll("-", "").toUpperCase()));
            requestJson.put("deviceName", AppUtil.passThrough(System.getProperty("user.name")));
            requestJson.put("deviceUUID", AppUtil.passThrough(AppUtil.getMacInfo().getMessage()));
            requestJson.put("deviceType", AppUtil.passThrough("pc"));
            requestJson.put("deviceOS", AppUtil.passThrough(System.getProperty("os.name")));
            requestJson.put("osVersion", AppUtil.passThrough(System.getProperty("os.version")));
            requestJson.put("productID", AppUtil.passThrough("SEM0003"));
            requestJson.put("i18n", AppUtil.passThrough("default"));
            requestJson.put("appVersion", AppUtil.passThrough("4.0.0"));
            requestJson.put("deviceTimeZone", AppUtil.passThrough(Calendar.getInstance().getTimeZone().getID()));
            // Sent as epoch seconds, which does not depend on the zone passed to ZonedDateTime.
            requestJson.put("deviceTime", AppUtil.passThrough("" + ZonedDateTime.now(ZoneId.of("Africa/Lagos")).toEpochSecond()));
            // Encoding order is JSON, then Base64, then the AES cipher (hex), then GridScrambler, then
            // URL-encoding as the request parameter.
            String encodedJson = Base64Codec.encode(requestJson.toString().getBytes());
            
            // The Base64 text is encrypted with the shared AppUtil cipher and hex-encoded before
            // the grid scrambling.
            String payload = AesCipher.toHex(AppUtil.cipher.encrypt(encodedJson));
            GridScrambler scrambler;
            (scrambler = new GridScrambler(payload)).encode();
            String scrambled = scrambler.readGrid();
            query = "request=" + URLEncoder.encode(scrambled, "UTF-8");
         } catch (Exception e) {
            ExamAndExamineeActions.hideProgress();
            e.printStackTrace();
            if (!silent) {
               SwingUtilities.invokeLater(() -> {
                  JOptionPane.showMessageDialog(AppUtil.mainFrame, "An Error occurred while attempting to connect to server.\nPlease try again later!", "Server Connection Error", 0);
               });
            }

            return;
         }

         // RenewalCallback receives the response with the same silent flag; the request is set to
         // 3 retries and a 60-second timeout.
         HttpRequest request;
         (request = new HttpRequest(new RenewalCallback(this, silent))).setRetries(3);
         request.setTimeoutSeconds(60, true);
         request.setUrl(AppUtil.licensingServer + "/smartexaminer/activation3/preRenewSubscription.php");
         request.setQueryString(query);
         request.run();
      });
   }

   /**
    * Licensed means activated and either no expiry or an expiry after today; an expiry equal to
    * today already counts as expired.
    */
   public final boolean isLicensed() {
      if (!this.isActivated() || this.license.getExpiry() != null && this.license.getExpiry().toMillis() <= CalendarDate.today().toMillis()) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Needs a matching device plus the active flag set and the disabled flag clear.
    */
   final boolean isActivated() {
      if (this.isDeviceAuthorized() && this.license.isActive() && !this.license.isDisabled()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Matches when the record is registered, has a non-blank id list, a non-zero organization id
    * and a non-blank pin, and some '|'-separated stored id equals, ignoring case, one of this
    * machine's ids. Example: stored "A|B" and current "c|b" match on B.
    */
   private boolean isDeviceAuthorized() {
      if (this.license != null && this.license.isRegistered()) {
         if (this.license.getMacAddress() != null && !this.license.getMacAddress().trim().isEmpty()) {
            if (this.license.getOrganizationId() == 0) {
               return false;
            } else if (this.license.getPin() != null && !this.license.getPin().trim().isEmpty()) {
               ImportResult deviceInfo;
               if (!(deviceInfo = AppUtil.getMacInfo()).isSuccess()) {
                  return false;
               } else {
                  String[] storedIds = this.license.getMacAddress().split("\\|");
                  String[] deviceIds = deviceInfo.getMessage().split("\\|");

                  for(int i = 0; i < storedIds.length; ++i) {
                     String storedId = storedIds[i];

                     for(int j = 0; j < deviceIds.length; ++j) {
                        if (storedId.equalsIgnoreCase(deviceIds[j])) {
                           return true;
                        }
                     }
                  }

                  return false;
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * A trial means attempts is exactly 1; applyActivation sets it from the server's
    * activationType.
    */
   public final boolean isTrialActivation() {
      if (this.license.getAttempts() == 1) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Starts from a blank record, so no field of the previous license survives; if applying throws,
    * the exception is logged and the record stays partly filled and unsaved.
    */
   public final void activate(JSONObject activation) {
      try {
         this.license = new LicenseInfo();
         this.applyActivation(activation);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Copies server fields into the current record and saves it. userID, activationType,
    * checkInterval, appConnections, pin and active are required; when expireTime is absent the old
    * expiry is kept.
    */
   final void applyActivation(JSONObject activation) {
      this.license.setOrganizationId(activation.getInt("userID"));
      this.license.setAttempts(Integer.parseInt(activation.get("activationType").toString()));
      if (activation.has("expireTime") && activation.get("expireTime") != null && activation.get("expireTime") != JSONObject.NULL) {
         // Dashes are stripped, so a dashed year-month-day string reaches CalendarDate.parse as
         // digits only.
         this.license.setExpiry(CalendarDate.parse(activation.getString("expireTime").replaceAll("-", "")));
      }

      this.license.setLastCheck(System.currentTimeMillis());
      // The interval arrives in seconds and is stored in milliseconds: 3600 becomes 3600000.
      this.license.setInterval(Long.parseLong(activation.get("checkInterval").toString()) * 1000L);
      this.license.setMaxDevices(Integer.parseInt(activation.get("appConnections").toString()));
      // Binds the license to this machine's ids as they are read now.
      this.license.setMacAddress(AppUtil.getMacInfo().getMessage());
      this.license.setPin(activation.getString("pin"));
      this.license.setTimestamp(System.currentTimeMillis());
      this.license.setRegistered(true);
      // Any positive active value counts as active; 0 or a negative value deactivates.
      this.license.setActive(Integer.parseInt(activation.get("active").toString()) > 0);
      this.saveStatsIcon();
   }

   public final int getAppConnections() {
      return this.license.getMaxDevices();
   }

   public final String getPin() {
      return this.license.getPin();
   }

   public final int getOrganizationId() {
      return this.license.getOrganizationId();
   }

   /**
    * The inner layer uses the joined password parts and the outer layer the fixed store password;
    * the constructor removes the outer layer first.
    */
   private static String encryptLicenseData(String data) {
      StrongTextEncryptor encryptor = new StrongTextEncryptor();
      encryptor.setPassword(passwordPart1 + passwordPart2);
      data = encryptor.encrypt(data);
      encryptor = new StrongTextEncryptor();
      encryptor.setPassword("<LICENSE_STORE_PASSWORD>");
      return encryptor.encrypt(data);
   }
}
