package com.jalbetor.apps.smartlearn.repository;

import java.util.List;

/**
 * Profile queries against the default SQLite path.
 */
public class ProfileRepository extends SQLiteRepository {
    /**
     * Holds only the name column. No other profile columns are read.
     */
    public static class ProfileName {
        public String name;
    }

    /**
     * @return profile names
     * @throws Exception SQL error
     */
    public List<ProfileName> findNames() throws Exception {
        return list("SELECT name FROM profiles", rs -> {
            ProfileName profileName = new ProfileName();
            profileName.name = rs.getString("name");
            return profileName;
        });
    }

    /**
     * @param profileId profile id
     * @return true when the profile exists
     * @throws Exception SQL error
     */
    public boolean profileExists(int profileId) throws Exception {
        Integer cnt = one(
                "SELECT COUNT(*) AS cnt FROM profiles WHERE profile_id = ?",
                rs -> rs.getInt("cnt"),
                profileId
        );
        // A null result and a zero count both mean the profile is absent.
        return cnt != null && cnt > 0;
    }

    /**
     * @param profileId profile id
     * @return true when the profile exists
     * @throws Exception SQL error
     */
    public boolean hasProfile(int profileId) throws Exception {
        return profileExists(profileId);
    }
}
