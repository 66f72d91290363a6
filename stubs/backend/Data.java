/*
 * Stands in for the backend's database: the accounts, lessons and configuration read from
 * stubs/backend/data.json (Gson maps the file onto these classes by field name).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

class Data {
    /** Default place of the data file, relative to the project root (where Maven and the app run). */
    static final Path FILE = Paths.get("stubs", "backend", "data.json");

    static class Account {
        String id, userName, password, realname;
        int countyId, periodId, titleId, titleLevelId;
        boolean researchable, hasRole;
    }

    static class Lesson {
        String id, courseCode, creatorId, url, info;
        /** Room size; 0 for no limit. */
        int maxMembers;
    }

    static class Version {
        String id, platform, versionName;
        int versionCode;
        boolean forceUpdate;
        long publishTime;
    }

    static class Notice {
        String userId, type;
    }

    static class Oss {
        String bucket, accessId, accessKey;
    }

    List<Account> accounts;
    List<Lesson> lessons;
    JsonElement portal, area, title, titleLevel, props;
    JsonObject minEquipment;
    Version version;
    Map<String, String> roomContents;
    List<Notice> notices;
    Oss oss;

    static Data load(Path file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Data.class);
    }

    Account accountById(String id) {
        for (Account a : accounts) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    Account accountByLogin(String userName, String password) {
        for (Account a : accounts) {
            if (a.userName.equals(userName) && a.password.equals(password)) return a;
        }
        return null;
    }

    Lesson lessonById(String id) {
        for (Lesson l : lessons) {
            if (l.id.equals(id)) return l;
        }
        return null;
    }

    Lesson lessonByCode(String code) {
        for (Lesson l : lessons) {
            if (l.courseCode.equals(code)) return l;
        }
        return null;
    }
}
