// Stands in for the CaseMaster service's data: the court lookup (courts.json, records.json) and the accounts, cases, posts and proxy requests it keeps.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Store {

    static class Section {
        int id;
        String name;
    }

    static class Court {
        int id;
        String name;
        List<Section> sections;
    }

    static class Area {
        String name;
        List<Court> courts;
    }

    static class Courts {
        List<Area> areas;
    }

    static class RecordEvent {
        int kind;
        String contents;
        String result;
        int dayOffset;
        String time;
        transient int id;
        transient Record record;
    }

    static class Record {
        int courtId;
        int year;
        @SerializedName("class")
        String classReplace;
        String serial;
        String title;
        List<List<String>> parties;
        String department;
        int sectionId;
        String receiptDate;
        String conclusion;
        List<List<String>> others;
        List<RecordEvent> events;
    }

    static class Records {
        List<Record> records;
    }

    static class Device {
        int userId;
        String uuid;
        String model;
    }

    static class User {
        int userId;
        String email;
        String password;
        String nickname = "";
        int hasAuthLawyer = -1;
        int checkInsSinceAuth;
        String alarmTime = "0";
        List<Device> devices = new ArrayList<>();
        List<Integer> order = new ArrayList<>();
    }

    static class UserCase {
        int caseId;
        User user;
        Record record;
        boolean archived;
        String memo = "";
        List<Integer> push = new ArrayList<>(Arrays.asList(1, 1, 1, 1, 1));
        int userAddTime;
    }

    static class Applier {
        int applierId;
        String name;
        String memo;
        String applyDate;
        String email;
    }

    static class Proxy {
        int proxyId;
        int requesterId;
        RecordEvent event;
        String descr;
        String fee;
        String phoneNum;
        String email;
        int state;
        int applierId;
        List<Applier> appliers = new ArrayList<>();
    }

    static class Post {
        int postId;
        int courtId;
        int sectionId;
        String title;
        String mainText;
        User writer;
        long time;
    }

    static class Comment {
        int commentId;
        Post post;
        User writer;
        String mainText;
        long time;
    }

    private static final String[] KIND_NAMES = {"", "기일", "명령", "서류", "송달", "법원"};
    private static final String[] KIND_COLORS = {"#9B9B9B", "#FF3500", "#3F72AC", "#F5A623", "#4CAF50", "#9B59B6"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter YYMMDD = DateTimeFormatter.ofPattern("yyMMdd");

    private final LocalDate startDay = LocalDate.now();
    private final Courts courts;
    private final List<Record> records;
    private final Map<Integer, RecordEvent> events = new LinkedHashMap<>();
    private final Map<String, String> models = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, UserCase> cases = new LinkedHashMap<>();
    private final Map<Integer, Proxy> proxies = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private int lastUserId;
    private int lastCaseId;
    private int lastProxyId;
    private int lastPostId;
    private int lastCommentId;

    Store() {
        Gson gson = new Gson();
        courts = gson.fromJson(resource("courts.json"), Courts.class);
        records = gson.fromJson(resource("records.json"), Records.class).records;
        for (Record record : records) {
            for (RecordEvent event : record.events) {
                event.id = events.size() + 1;
                event.record = record;
                events.put(event.id, event);
            }
        }
    }

    private static Reader resource(String name) {
        return new InputStreamReader(ServerMain.class.getResourceAsStream(name), StandardCharsets.UTF_8);
    }

    static Map<String, Object> error(int errCode, String errMsg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errCode", errCode);
        answer.put("errMsg", errMsg);
        return answer;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errCode", 0);
        return answer;
    }

    /** The answer for the endpoint named by the path's last segment, or null for an unknown one. */
    Map<String, Object> handle(String path, Map<String, String> q) {
        switch (path) {
            case "appCheckIn2":
                models.put(q.get("uuid"), q.get("model"));
                return ok();
            case "login":
                return login(q);
            case "findPassword":
                return findPassword(q);
            case "getCourts":
                return getCourts();
            case "checkPurchase":
                return error(560, "구매 내역을 확인할 수 없습니다. 결제가 완료되지 않았습니다");
        }
        User user = users.get(Integer.parseInt(q.get("userId")));
        if (user == null) {
            return error(506, "존재하지 않는 회원입니다");
        }
        switch (path) {
            case "appCheckIn":
                if (user.hasAuthLawyer == 1 && ++user.checkInsSinceAuth >= 2) {
                    user.hasAuthLawyer = 2;
                }
                return checkData(user);
            case "setNickname":
                return setNickname(user, q);
            case "setAlarmTime":
                user.alarmTime = q.get("alarmTime");
                return ok();
            case "unbindDevice":
                return unbindDevice(user, q);
            case "getSections":
                return getSections(q);
            case "addCase":
                return addCase(user, q);
            case "getCaseList":
                return getCaseList(user, q);
            case "setCaseListOrder":
                user.order.clear();
                for (String id : q.get("order").split(",")) {
                    if (!id.trim().isEmpty()) {
                        user.order.add(Integer.parseInt(id.trim()));
                    }
                }
                return ok();
            case "deleteCase":
            case "archiveCase":
            case "getCaseDetail":
            case "postCaseMemo":
            case "setAlarmForCase":
                return caseAction(path, user, q);
            case "getEventsNum":
                return getEventsNum(user);
            case "getEventsOfADay":
                return getEventsOfADay(user, q);
            case "getPushHistory":
                return getPushHistory(user);
            case "getPostList":
                return getPostList(q);
            case "submitPost":
                return submitPost(user, q);
            case "deletePost":
                return deletePost(user, q);
            case "getCommentList":
                return getCommentList(q);
            case "submitComment":
                return submitComment(user, q);
            case "deleteComment":
                return deleteComment(user, q);
            case "authLawyer":
                return authLawyer(user, q);
            case "requestProxy":
                return requestProxy(user, q);
            case "getProxyList":
                return getProxyList(user, q);
            case "getProxyDetail":
                return getProxyDetail(user, q);
            case "applyProxy":
                return applyProxy(user, q);
            case "contractProxy":
                return contractProxy(user, q);
        }
        return null;
    }

    // ---- accounts and devices

    private Map<String, Object> login(Map<String, String> q) {
        String email = q.get("email");
        String password = q.get("password");
        User user = userByEmail(email);
        if ("1".equals(q.get("isRegister"))) {
            if (user != null) {
                return error(501, "이미 가입된 이메일입니다");
            }
            user = new User();
            user.userId = ++lastUserId;
            user.email = email;
            user.password = password;
            users.put(user.userId, user);
        } else if (user == null || !user.password.equals(password)) {
            return error(502, "이메일 또는 비밀번호가 일치하지 않습니다");
        }
        // A device belongs to one account: binding it here unbinds it from any other.
        String uuid = q.get("uuid");
        for (User u : users.values()) {
            for (Iterator<Device> it = u.devices.iterator(); it.hasNext(); ) {
                if (it.next().uuid.equals(uuid)) {
                    it.remove();
                }
            }
        }
        Device device = new Device();
        device.userId = user.userId;
        device.uuid = uuid;
        device.model = models.containsKey(uuid) ? models.get(uuid) : "";
        user.devices.add(device);
        return checkData(user);
    }

    private Map<String, Object> checkData(User user) {
        Map<String, Object> answer = ok();
        answer.put("userId", user.userId);
        answer.put("nickname", user.nickname);
        answer.put("hasAuthLawyer", user.hasAuthLawyer);
        answer.put("isMembership", 0);
        answer.put("device", user.devices);
        return answer;
    }

    private Map<String, Object> findPassword(Map<String, String> q) {
        String email = q.get("email");
        if (userByEmail(email) == null) {
            return error(503, "등록되지 않은 이메일입니다");
        }
        Map<String, Object> answer = ok();
        answer.put("errMsg", email + "로 비밀번호 안내를 보냈습니다");
        return answer;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equals(email)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> setNickname(User user, Map<String, String> q) {
        String nickname = q.get("nickname");
        for (User u : users.values()) {
            if (u != user && u.nickname.equals(nickname)) {
                return error(505, "이미 존재하는 필명입니다");
            }
        }
        user.nickname = nickname;
        return ok();
    }

    private Map<String, Object> unbindDevice(User user, Map<String, String> q) {
        for (Iterator<Device> it = user.devices.iterator(); it.hasNext(); ) {
            if (it.next().uuid.equals(q.get("uuid"))) {
                it.remove();
                return ok();
            }
        }
        return error(509, "등록되지 않은 기기입니다");
    }

    private Map<String, Object> authLawyer(User user, Map<String, String> q) {
        String registrationNum = q.get("registrationNum");
        String idCardNum = q.get("idCardNum");
        if (registrationNum == null || registrationNum.trim().isEmpty() || idCardNum == null || idCardNum.trim().isEmpty()) {
            return error(504, "필수 항목을 입력해주세요");
        }
        // Under review; the reviewer stand-in approves at the second appCheckIn from now.
        user.hasAuthLawyer = 1;
        user.checkInsSinceAuth = 0;
        return ok();
    }

    // ---- courts

    private Court court(int courtId) {
        for (Area area : courts.areas) {
            for (Court court : area.courts) {
                if (court.id == courtId) {
                    return court;
                }
            }
        }
        return null;
    }

    private Section section(Court court, int sectionId) {
        for (Section section : court.sections) {
            if (section.id == sectionId) {
                return section;
            }
        }
        return null;
    }

    private Map<String, Object> getCourts() {
        List<Map<String, Object>> areas = new ArrayList<>();
        for (Area area : courts.areas) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Court court : area.courts) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", court.id);
                c.put("name", court.name);
                list.add(c);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("name", area.name);
            a.put("courts", list);
            areas.add(a);
        }
        Map<String, Object> answer = ok();
        answer.put("areas", areas);
        return answer;
    }

    private Map<String, Object> getSections(Map<String, String> q) {
        Court court = court(Integer.parseInt(q.get("courtId")));
        if (court == null) {
            return error(510, "법원을 찾을 수 없습니다");
        }
        List<List<String>> items = new ArrayList<>();
        for (Section section : court.sections) {
            items.add(Arrays.asList("" + section.id, section.name));
        }
        Map<String, Object> answer = ok();
        answer.put("items", items);
        return answer;
    }

    // ---- cases

    private LocalDateTime when(RecordEvent event) {
        return LocalDateTime.of(startDay.plusDays(event.dayOffset), LocalTime.parse(event.time));
    }

    private static int seconds(LocalDateTime time) {
        return (int) time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private List<RecordEvent> sortedEvents(Record record) {
        List<RecordEvent> list = new ArrayList<>(record.events);
        Collections.sort(list, new Comparator<RecordEvent>() {
            @Override
            public int compare(RecordEvent a, RecordEvent b) {
                return when(a).compareTo(when(b));
            }
        });
        return list;
    }

    private Map<String, Object> caseData(UserCase c) {
        Record r = c.record;
        Court court = court(r.courtId);
        Section section = section(court, r.sectionId);
        LocalDate today = LocalDate.now();
        LocalDateTime now = LocalDateTime.now();
        RecordEvent next = null;
        int updateTime = c.userAddTime;
        for (RecordEvent event : sortedEvents(r)) {
            if (next == null && !when(event).toLocalDate().isBefore(today)) {
                next = event;
            }
            if (!when(event).isAfter(now)) {
                updateTime = seconds(when(event));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("caseId", c.caseId);
        m.put("title", r.title);
        m.put("year", r.year);
        m.put("classReplace", r.classReplace);
        m.put("serial", r.serial);
        m.put("parties", r.parties);
        m.put("others", r.others);
        m.put("courtName", court.name);
        m.put("courtId", r.courtId);
        m.put("sectionId", r.sectionId);
        m.put("sectionName", section == null ? "" : section.name);
        m.put("department", r.department);
        m.put("receiptDate", r.receiptDate);
        m.put("conclusion", r.conclusion);
        if (next != null) {
            m.put("nextEvent", when(next).format(DATE));
            m.put("time", next.time.substring(0, 5));
        }
        m.put("btnColor", KIND_COLORS[next == null ? 0 : next.kind]);
        m.put("bgColor", next != null && when(next).toLocalDate().equals(today) ? "#FFF3EE" : "#FFFFFF");
        m.put("push", c.push);
        m.put("caseUpdateTime", updateTime);
        m.put("userAddTime", c.userAddTime);
        return m;
    }

    private String caseNumber(Record r) {
        return r.year + r.classReplace + r.serial;
    }

    private Map<String, Object> addCase(User user, Map<String, String> q) {
        int courtId = Integer.parseInt(q.get("courtId"));
        int year = Integer.parseInt(q.get("year"));
        String classReplace = q.get("class").trim();
        String serial = q.get("serial").trim();
        String name = q.get("name").trim();
        Record found = null;
        for (Record r : records) {
            if (r.courtId == courtId && r.year == year && r.classReplace.equals(classReplace) && r.serial.equals(serial)) {
                for (List<String> party : r.parties) {
                    if (party.get(1).equals(name)) {
                        found = r;
                    }
                }
            }
        }
        if (found == null) {
            return error(551, "사건을 찾을 수 없습니다. 법원, 사건번호와 당사자명을 확인해주세요");
        }
        for (UserCase c : cases.values()) {
            if (c.user == user && c.record == found) {
                return error(552, "이미 등록된 사건입니다");
            }
        }
        UserCase c = new UserCase();
        c.caseId = ++lastCaseId;
        c.user = user;
        c.record = found;
        c.userAddTime = (int) (System.currentTimeMillis() / 1000);
        cases.put(c.caseId, c);
        Map<String, Object> answer = ok();
        answer.put("caseId", c.caseId);
        return answer;
    }

    // The user's cases in the order of setCaseListOrder; cases not in it come first, newest first.
    private List<UserCase> userCases(final User user) {
        List<UserCase> list = new ArrayList<>();
        for (UserCase c : cases.values()) {
            if (c.user == user) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<UserCase>() {
            @Override
            public int compare(UserCase a, UserCase b) {
                int ia = user.order.indexOf(a.caseId);
                int ib = user.order.indexOf(b.caseId);
                if (ia < 0 && ib < 0) {
                    return b.caseId - a.caseId;
                }
                return ia - ib;
            }
        });
        return list;
    }

    private Map<String, Object> getCaseList(User user, Map<String, String> q) {
        int type = Integer.parseInt(q.get("type"));
        String keyword = q.get("keyword") == null ? "" : q.get("keyword").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (UserCase c : userCases(user)) {
            Record r = c.record;
            boolean match;
            if (type == 0) {
                match = !c.archived;
            } else if (type == 1) {
                match = c.archived;
            } else {
                String text = r.title + " " + court(r.courtId).name + " " + caseNumber(r) + " " + r.department;
                for (List<String> party : r.parties) {
                    text += " " + party.get(1);
                }
                match = text.contains(keyword);
            }
            if (match) {
                list.add(caseData(c));
            }
        }
        Map<String, Object> answer = ok();
        answer.put("cases", list);
        return answer;
    }

    private Map<String, Object> caseAction(String path, User user, Map<String, String> q) {
        UserCase c = cases.get(Integer.parseInt(q.get("caseId")));
        if (c == null || c.user != user) {
            return error(553, "사건을 찾을 수 없습니다");
        }
        Map<String, Object> answer = ok();
        switch (path) {
            case "deleteCase":
                cases.remove(c.caseId);
                user.order.remove((Integer) c.caseId);
                break;
            case "archiveCase":
                c.archived = "1".equals(q.get("archive"));
                break;
            case "postCaseMemo":
                c.memo = q.get("memo");
                break;
            case "setAlarmForCase":
                c.push.set(Integer.parseInt(q.get("kind")) - 1, Integer.parseInt(q.get("value")));
                break;
            case "getCaseDetail":
                int kind = Integer.parseInt(q.get("kind"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (RecordEvent event : sortedEvents(c.record)) {
                    if (kind == 0 || event.kind == kind) {
                        Map<String, Object> e = new LinkedHashMap<>();
                        e.put("id", event.id);
                        e.put("date", when(event).format(DATE));
                        e.put("time", event.time);
                        e.put("kind", event.kind);
                        e.put("contents", event.contents);
                        e.put("result", event.result);
                        Proxy proxy = proxyOf(user, event);
                        e.put("proxyId", proxy == null ? -1 : proxy.proxyId);
                        list.add(e);
                    }
                }
                answer.put("memo", c.memo);
                answer.put("events", list);
                break;
        }
        return answer;
    }

    // ---- schedule and push history

    // The events of the user's in-progress cases by day, each day's events in time order, with their cases.
    private TreeMap<LocalDate, List<Object[]>> days(User user) {
        TreeMap<LocalDate, List<Object[]>> days = new TreeMap<>();
        for (UserCase c : userCases(user)) {
            if (c.archived) {
                continue;
            }
            for (RecordEvent event : sortedEvents(c.record)) {
                LocalDate day = when(event).toLocalDate();
                if (!days.containsKey(day)) {
                    days.put(day, new ArrayList<Object[]>());
                }
                days.get(day).add(new Object[]{c, event});
            }
        }
        for (List<Object[]> list : days.values()) {
            Collections.sort(list, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    return ((RecordEvent) a[1]).time.compareTo(((RecordEvent) b[1]).time);
                }
            });
        }
        return days;
    }

    private Map<String, Object> getEventsNum(User user) {
        List<Map<String, Object>> colors = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Object[]>> day : days(user).entrySet()) {
            List<String> color = new ArrayList<>();
            for (Object[] item : day.getValue()) {
                color.add(KIND_COLORS[((RecordEvent) item[1]).kind]);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("num", Arrays.asList(Integer.parseInt(day.getKey().format(YYMMDD)), Math.min(color.size(), 4)));
            m.put("color", color);
            colors.add(m);
        }
        Map<String, Object> answer = ok();
        answer.put("colors", colors);
        return answer;
    }

    private Map<String, Object> getEventsOfADay(User user, Map<String, String> q) {
        LocalDate day = LocalDate.parse(q.get("date"), YYMMDD);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Object[]> items = days(user).get(day);
        if (items != null) {
            for (Object[] item : items) {
                RecordEvent event = (RecordEvent) item[1];
                Map<String, Object> m = caseData((UserCase) item[0]);
                m.put("eventName", event.contents.isEmpty() ? KIND_NAMES[event.kind] : event.contents);
                m.put("eventTime", event.time);
                list.add(m);
            }
        }
        Map<String, Object> answer = ok();
        answer.put("cases", list);
        return answer;
    }

    // A notice per event of a kind whose alarm is on, sent at 8 a.m. on the day (alarmTime "1": the day before, "2": none);
    // only notices whose time has come, newest first.
    private Map<String, Object> getPushHistory(User user) {
        List<Object[]> notices = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (UserCase c : userCases(user)) {
            for (RecordEvent event : c.record.events) {
                LocalDateTime sent = LocalDateTime.of(when(event).toLocalDate().minusDays("1".equals(user.alarmTime) ? 1 : 0), LocalTime.of(8, 0));
                if (c.push.get(event.kind - 1) == 1 && !"2".equals(user.alarmTime) && !sent.isAfter(now)) {
                    Record r = c.record;
                    String msg = "[" + KIND_NAMES[event.kind] + "] " + r.title + "(" + court(r.courtId).name + " " + caseNumber(r) + ") "
                            + event.contents + " " + when(event).format(DateTimeFormatter.ofPattern("M월 d일 HH:mm"));
                    notices.add(new Object[]{sent, when(event), msg});
                }
            }
        }
        Collections.sort(notices, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                int byNotice = ((LocalDateTime) b[0]).compareTo((LocalDateTime) a[0]);
                return byNotice != 0 ? byNotice : ((LocalDateTime) b[1]).compareTo((LocalDateTime) a[1]);
            }
        });
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object[] notice : notices) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("time", ((LocalDateTime) notice[0]).format(DATE_TIME));
            m.put("msg", notice[2]);
            items.add(m);
        }
        Map<String, Object> answer = ok();
        answer.put("items", items);
        return answer;
    }

    // ---- boards

    // Board 0,0 is 전체; a court's board is one of its sections.
    private String[] boardNames(int courtId, int sectionId) {
        if (courtId == 0) {
            return new String[]{"전체", "전체"};
        }
        Court court = court(courtId);
        if (court == null) {
            return null;
        }
        Section section = section(court, sectionId);
        return new String[]{court.name, section == null ? "" : section.name};
    }

    private Map<String, Object> post(Post p) {
        String[] names = boardNames(p.courtId, p.sectionId);
        int count = 0;
        for (Comment comment : comments.values()) {
            if (comment.post == p) {
                count++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("postId", p.postId);
        m.put("title", p.title);
        m.put("courtName", names[0]);
        m.put("sectionName", names[1]);
        m.put("sectionId", p.sectionId);
        m.put("comments", count);
        m.put("time", p.time);
        m.put("writerName", p.writer.nickname);
        m.put("writerId", p.writer.userId);
        m.put("mainText", p.mainText);
        return m;
    }

    private Map<String, Object> getPostList(Map<String, String> q) {
        int courtId = Integer.parseInt(q.get("courtId"));
        int sectionId = Integer.parseInt(q.get("sectionId"));
        String[] names = boardNames(courtId, sectionId);
        if (names == null) {
            return error(510, "법원을 찾을 수 없습니다");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        List<Post> all = new ArrayList<>(posts.values());
        Collections.reverse(all);
        for (Post p : all) {
            if (courtId == 0 || (p.courtId == courtId && (sectionId == 0 || p.sectionId == sectionId))) {
                list.add(post(p));
            }
        }
        Map<String, Object> answer = ok();
        answer.put("title", courtId == 0 ? names[0] : sectionId == 0 ? names[0] : names[0] + " " + names[1]);
        // No posts: the list is left out, which the board shows as its empty hint.
        if (!list.isEmpty()) {
            answer.put("posts", list);
        }
        return answer;
    }

    private Map<String, Object> submitPost(User user, Map<String, String> q) {
        Post p;
        if (q.get("postId") != null) {
            p = posts.get(Integer.parseInt(q.get("postId")));
            if (p == null) {
                return error(508, "게시글을 찾을 수 없습니다");
            }
            if (p.writer != user) {
                return error(507, "본인이 쓴 글만 수정할 수 있습니다");
            }
        } else {
            p = new Post();
            p.courtId = q.get("courtId") == null ? 0 : Integer.parseInt(q.get("courtId"));
            p.sectionId = q.get("sectionId") == null ? 0 : Integer.parseInt(q.get("sectionId"));
            if (boardNames(p.courtId, p.sectionId) == null) {
                return error(510, "법원을 찾을 수 없습니다");
            }
            p.postId = ++lastPostId;
            p.writer = user;
            p.time = System.currentTimeMillis() / 1000;
            posts.put(p.postId, p);
        }
        p.title = q.get("title");
        p.mainText = q.get("mainText");
        Map<String, Object> answer = ok();
        answer.put("postId", p.postId);
        return answer;
    }

    private Map<String, Object> deletePost(User user, Map<String, String> q) {
        Post p = posts.get(Integer.parseInt(q.get("postId")));
        if (p == null) {
            return error(508, "게시글을 찾을 수 없습니다");
        }
        if (p.writer != user) {
            return error(507, "본인이 쓴 글만 삭제할 수 있습니다");
        }
        posts.remove(p.postId);
        for (Iterator<Comment> it = comments.values().iterator(); it.hasNext(); ) {
            if (it.next().post == p) {
                it.remove();
            }
        }
        return ok();
    }

    private Map<String, Object> getCommentList(Map<String, String> q) {
        Post p = posts.get(Integer.parseInt(q.get("postId")));
        if (p == null) {
            return error(508, "게시글을 찾을 수 없습니다");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.post == p) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("commentId", comment.commentId);
                m.put("writerId", comment.writer.userId);
                m.put("writerName", comment.writer.nickname);
                m.put("mainText", comment.mainText);
                m.put("time", comment.time);
                list.add(m);
            }
        }
        Map<String, Object> answer = ok();
        answer.put("comments", list);
        return answer;
    }

    private Map<String, Object> submitComment(User user, Map<String, String> q) {
        Comment comment;
        if (q.get("commentId") != null) {
            comment = comments.get(Integer.parseInt(q.get("commentId")));
            if (comment == null) {
                return error(508, "댓글을 찾을 수 없습니다");
            }
            if (comment.writer != user) {
                return error(507, "본인이 쓴 댓글만 수정할 수 있습니다");
            }
        } else {
            Post p = posts.get(Integer.parseInt(q.get("postId")));
            if (p == null) {
                return error(508, "게시글을 찾을 수 없습니다");
            }
            comment = new Comment();
            comment.commentId = ++lastCommentId;
            comment.post = p;
            comment.writer = user;
            comment.time = System.currentTimeMillis() / 1000;
            comments.put(comment.commentId, comment);
        }
        comment.mainText = q.get("mainText");
        Map<String, Object> answer = ok();
        answer.put("commentId", comment.commentId);
        return answer;
    }

    private Map<String, Object> deleteComment(User user, Map<String, String> q) {
        Comment comment = comments.get(Integer.parseInt(q.get("commentId")));
        if (comment == null) {
            return error(508, "댓글을 찾을 수 없습니다");
        }
        if (comment.writer != user) {
            return error(507, "본인이 쓴 댓글만 삭제할 수 있습니다");
        }
        comments.remove(comment.commentId);
        return ok();
    }

    // ---- proxies

    private Proxy proxyOf(User user, RecordEvent event) {
        for (Proxy proxy : proxies.values()) {
            if (proxy.requesterId == user.userId && proxy.event == event) {
                return proxy;
            }
        }
        return null;
    }

    // The e-mail sent with the request, or the account's when none is typed.
    private static String emailOr(User user, Map<String, String> q) {
        String email = q.get("email");
        return email == null || email.trim().isEmpty() ? user.email : email;
    }

    private Map<String, Object> requestProxy(User user, Map<String, String> q) {
        RecordEvent event = events.get(Integer.parseInt(q.get("eventId")));
        boolean own = false;
        for (UserCase c : cases.values()) {
            if (c.user == user && event != null && c.record == event.record) {
                own = true;
            }
        }
        if (!own) {
            return error(554, "일정을 찾을 수 없습니다");
        }
        if (proxyOf(user, event) != null) {
            return error(555, "이미 복대리를 요청한 일정입니다");
        }
        Proxy proxy = new Proxy();
        proxy.proxyId = ++lastProxyId;
        proxy.requesterId = user.userId;
        proxy.event = event;
        proxy.descr = q.get("descr");
        proxy.fee = q.get("fee");
        proxy.phoneNum = q.get("phoneNum");
        proxy.email = emailOr(user, q);
        proxies.put(proxy.proxyId, proxy);
        Map<String, Object> answer = ok();
        answer.put("proxyId", proxy.proxyId);
        return answer;
    }

    private Map<String, Object> proxy(Proxy proxy) {
        Record r = proxy.event.record;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("proxyId", proxy.proxyId);
        m.put("descr", proxy.descr);
        m.put("eventDate", when(proxy.event).format(DATE));
        m.put("eventTime", proxy.event.time);
        m.put("state", proxy.state);
        m.put("courtName", court(r.courtId).name + " " + r.department);
        return m;
    }

    private Map<String, Object> getProxyList(User user, Map<String, String> q) {
        int type = Integer.parseInt(q.get("type"));
        List<String> courtIds = Arrays.asList(q.get("courtId").split(","));
        List<Map<String, Object>> items = new ArrayList<>();
        List<Proxy> all = new ArrayList<>(proxies.values());
        Collections.reverse(all);
        for (Proxy proxy : all) {
            boolean mine = proxy.requesterId == user.userId;
            for (Applier applier : proxy.appliers) {
                mine |= applier.applierId == user.userId;
            }
            boolean court = courtIds.contains("0") || courtIds.contains("" + proxy.event.record.courtId);
            if (court && (type == 0 || (type == 1 && proxy.state == 0) || (type == 2 && mine))) {
                items.add(proxy(proxy));
            }
        }
        Map<String, Object> answer = ok();
        answer.put("items", items);
        return answer;
    }

    private Map<String, Object> getProxyDetail(User user, Map<String, String> q) {
        Proxy proxy = proxies.get(Integer.parseInt(q.get("proxyId")));
        if (proxy == null) {
            return error(556, "복대리 요청을 찾을 수 없습니다");
        }
        Record r = proxy.event.record;
        Map<String, Object> answer = ok();
        answer.putAll(proxy(proxy));
        answer.put("contents", court(r.courtId).name + " " + caseNumber(r) + " " + proxy.event.contents);
        answer.put("fee", proxy.fee);
        answer.put("requesterId", proxy.requesterId);
        answer.put("applierId", proxy.applierId);
        answer.put("appliers", proxy.appliers);
        // The requester's contacts go to the requester and the chosen applier only.
        if (user.userId == proxy.requesterId || user.userId == proxy.applierId) {
            answer.put("phoneNum", proxy.phoneNum);
            answer.put("email", proxy.email);
        }
        return answer;
    }

    private Map<String, Object> applyProxy(User user, Map<String, String> q) {
        Proxy proxy = proxies.get(Integer.parseInt(q.get("proxyId")));
        if (proxy == null) {
            return error(556, "복대리 요청을 찾을 수 없습니다");
        }
        if (proxy.requesterId == user.userId) {
            return error(557, "본인의 요청에는 지원할 수 없습니다");
        }
        for (Applier applier : proxy.appliers) {
            if (applier.applierId == user.userId) {
                return error(558, "이미 지원한 요청입니다");
            }
        }
        if (proxy.state != 0) {
            return error(559, "이미 마감된 요청입니다");
        }
        Applier applier = new Applier();
        applier.applierId = user.userId;
        applier.name = q.get("name");
        applier.memo = q.get("memo");
        applier.applyDate = LocalDateTime.now().format(DATE_TIME);
        applier.email = emailOr(user, q);
        proxy.appliers.add(applier);
        return ok();
    }

    private Map<String, Object> contractProxy(User user, Map<String, String> q) {
        Proxy proxy = proxies.get(Integer.parseInt(q.get("proxyId")));
        if (proxy == null) {
            return error(556, "복대리 요청을 찾을 수 없습니다");
        }
        if (proxy.requesterId != user.userId) {
            return error(561, "요청한 회원만 지원자를 선택할 수 있습니다");
        }
        int applierId = Integer.parseInt(q.get("applierId"));
        if ("1".equals(q.get("state"))) {
            if (proxy.state != 0) {
                return error(559, "이미 선택된 지원자가 있습니다");
            }
            boolean applied = false;
            for (Applier applier : proxy.appliers) {
                applied |= applier.applierId == applierId;
            }
            if (!applied) {
                return error(562, "지원자를 찾을 수 없습니다");
            }
            proxy.state = 1;
            proxy.applierId = applierId;
        } else {
            if (proxy.state != 1 || proxy.applierId != applierId) {
                return error(563, "선택된 지원자가 아닙니다");
            }
            proxy.state = 0;
            proxy.applierId = 0;
        }
        return ok();
    }
}
