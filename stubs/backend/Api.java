/*
 * Answers of the backend stand-in: the requestCode table of the JSON endpoint, the form requests
 * of api/parents and api/phoneMessage, and the two system pages. Every answer is worked out from
 * State and the request, in the envelope {"result_code","result_desc","result_data"} that the
 * app's callbacks read (0 success; 101-108 and 302 as the app names them).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {

    interface Handler {
        JsonObject handle(int parentId, JsonObject request) throws Exception;
    }

    /** Thrown by a handler to answer an error code. */
    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static final String PHONE = "^1[3-9]\\d{9}$";

    private final State state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private String baseUrl = BackendServer.CONTEXT;

    Api(State state) {
        this.state = state;
        // login follow-up
        handlers.put("SAVE_CLIENT_ID", this::saveClientId);
        handlers.put("DEFAULT_CHILD", this::defaultChild);
        handlers.put("GET_SCHOOL_BY_CHILDID", this::schoolByChildId);
        handlers.put("GET_SCHOOL_BY_ID", this::schoolById);
        handlers.put("UPDATE_PARENTS", this::updateParents);
        // children and relations
        handlers.put("ADD_CHILD", this::addChild);
        handlers.put("GET_CHILD", this::getChild);
        handlers.put("SWITCH_CHILD", this::switchChild);
        handlers.put("DELETE_CHILD", this::deleteChild);
        handlers.put("GET_BY_CHILDID", this::relationsOfChild);
        handlers.put("GET_RELATION_MESSAGE_CHILD", this::invitationsOfChild);
        handlers.put("ADD_RELATION_MESSAGE", this::invite);
        handlers.put("GET_RELATION_MESSAGE", this::invitationsOfParent);
        handlers.put("ADD_RELATION", this::answerInvitation);
        handlers.put("DELETE_RELATION", this::deleteRelation);
        // schools and classes
        handlers.put("GET_CITY_LIST", this::cities);
        handlers.put("GET_SCHOOLS_LIST", this::schools);
        handlers.put("GET_GRADES_LIST", this::grades);
        handlers.put("VALIDATE_CHILD", this::joinClass);
        handlers.put("GET_VALIDATE_CHILD", this::pendingJoin);
        handlers.put("GET_GRADE_BY_CHILDID", this::gradeIdOfChild);
        handlers.put("GET_GRADE_BY_ID", this::gradeById);
        // class news, notices, albums, school pages
        handlers.put("GET_GRADE_GROUP", this::classNews);
        handlers.put("ADD_GRADE_GROUP", this::addClassNews);
        handlers.put("POINT_GRADE_GROUP", this::like);
        handlers.put("COMMENT_GRADE_GROUP", this::comment);
        handlers.put("DELTE_BY_GROUPID", this::deleteClassNews);
        handlers.put("GET_NOTICE_LIST", this::notices);
        handlers.put("GET_SCHOOL_ALBUMS_LIST", this::schoolAlbums);
        handlers.put("GET_SCHOOL_NEWS_LIST", this::schoolNews);
        handlers.put("GET_RECIPES_LIST", this::recipes);
        handlers.put("GET_COURSE_TABLE", this::courseTable);
        handlers.put("GET_HEALTH_RECORD", this::healthRecords);
        handlers.put("GET_CHILD_ALBUMS_LIST", this::childAlbums);
        handlers.put("ADD_OR_UPDATE_CHILD_ALBUM", this::saveChildAlbum);
        handlers.put("DELETE_CHILD_ALBUMS", this::deleteChildAlbums);
        // growth records
        handlers.put("GET_CHILD_GROWTHIS_LIST", this::growthRecords);
        handlers.put("ADD_CHILD_GROWTH", this::addGrowthRecord);
        handlers.put("DELETE_CHILD_GROWTHS", this::deleteGrowthRecord);
        handlers.put("UPDATE_IS_OPEN", this::growthRecordOpen);
        handlers.put("CHILD_GROWTH_DOWNLOAD_SAVE", this::exportGrowthRecords);
        // live video and video square
        handlers.put("GET_VIDEO_BY_GRADEID", this::liveChannels);
        handlers.put("PLAY_VIDEO", this::play);
        handlers.put("GET_VIDEOTYPES_LIST", this::videoTypes);
        handlers.put("GET_VIDEOS_LIST", this::squareVideos);
        handlers.put("ADD_VIDEO", this::addSquareVideo);
        // membership
        handlers.put("GET_ALL_ORDER_TYPE", this::orderTypes);
        handlers.put("GET_PARENTS_COUPON", this::coupon);
        handlers.put("GET_BY_PARENTSID", this::membership);
        handlers.put("BUY_ORDER_PARENTS", this::buy);
        handlers.put("PAY_ORDER", this::pay);
        handlers.put("GET_ORDER_RSP", this::payStatus);
        handlers.put("GET_ALL_ORDER", this::orders);
        handlers.put("DELETE_ORDER", this::deleteOrder);
        // messages, mail, feedback
        handlers.put("GET_USER_MESSAGED", this::userMessages);
        handlers.put("READ_USER_MESSAGE", this::readUserMessage);
        handlers.put("GET_ALL_MAILBOX", this::mailbox);
        handlers.put("READ_MAILBOX", this::readMail);
        handlers.put("DELETE_MAILBOX", this::deleteMail);
        handlers.put("ADD_MAILBOX", this::sendMail);
        handlers.put("FEED_BACK_ADD", this::feedback);
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** One request of the JSON endpoint, for the parent of the session. */
    JsonObject json(int parentId, JsonObject request) {
        Handler handler = handlers.get(str(request, "requestCode"));
        if (handler == null) {
            return fail(108, "未知的请求：" + str(request, "requestCode"));
        }
        synchronized (state) {
            try {
                return handler.handle(parentId, request);
            } catch (Failure f) {
                return fail(f.code, f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return fail(1, "服务器繁忙，请稍后再试");
            }
        }
    }

    // ================================================================== form requests

    JsonObject login(String phone, String password, String macImei, String messageCode) {
        synchronized (state) {
            JsonObject parent = state.parentByPhone(phone == null ? "" : phone);
            if (parent == null) {
                return fail(102, "账号不存在");
            }
            if (integer(parent, "stat") == 1) {
                return fail(103, "账号无效被冻结");
            }
            if (!str(parent, "password").equals(password)) {
                return fail(104, "用户名或密码错误");
            }
            String device = macImei == null ? "" : macImei;
            String last = str(parent, "macImei");
            if (!last.isEmpty() && !last.equals(device)) {
                if (messageCode == null || messageCode.isEmpty()) {
                    // the code would go out by SMS; the stand-in hands it over in result_desc
                    return fail(107, state.newCode(phone));
                }
                if (!state.useCode(phone, messageCode)) {
                    return fail(105, "验证码错误");
                }
            }
            parent.addProperty("macImei", device);
            return ok(userView(parent));
        }
    }

    /** Sign-up: phone, password and the code that sendMessageForPhone (type 0) gave. */
    JsonObject register(String phone, String password, String code, String userName) {
        synchronized (state) {
            if (phone == null || !phone.matches(PHONE)) {
                return fail(106, "手机号码有误，请检查");
            }
            if (state.parentByPhone(phone) != null) {
                return fail(101, "该手机已经被注册过，请更换后再试");
            }
            if (password == null || password.isEmpty()) {
                return fail(108, "请输入密码");
            }
            if (!state.useCode(phone, code)) {
                return fail(105, "验证码错误");
            }
            JsonObject parent = new JsonObject();
            parent.addProperty("phone", phone);
            parent.addProperty("password", password);
            parent.addProperty("userName", userName == null || userName.isEmpty()
                    ? "用户" + phone.substring(phone.length() - 4) : userName);
            parent.addProperty("userIcon", "");
            parent.addProperty("sex", 0);
            parent.addProperty("stat", 0);
            parent.addProperty("macImei", "");
            parent.addProperty("createTime", System.currentTimeMillis());
            state.insert("parents", parent);
            return ok(userView(parent));
        }
    }

    JsonObject onlyForPhone(String phone) {
        synchronized (state) {
            JsonObject parent = state.parentByPhone(phone == null ? "" : phone);
            if (parent == null) {
                return envelope(0, "该手机未注册", null);
            }
            return envelope(101, "该手机已经被注册过", userView(parent));
        }
    }

    /** Makes a code for the phone; type 0 signs up (phone must be free), type 1 gets a password back (phone must be registered). */
    JsonObject sendMessageForPhone(String phone, String type) {
        synchronized (state) {
            if (phone == null || !phone.matches(PHONE)) {
                return fail(106, "手机号码有误，请检查");
            }
            boolean registered = state.parentByPhone(phone) != null;
            if ("0".equals(type) && registered) {
                return fail(101, "该手机已经被注册过，请更换后再试");
            }
            if ("1".equals(type) && !registered) {
                return fail(102, "账号不存在");
            }
            return ok(new JsonPrimitive(state.newCode(phone)));
        }
    }

    /** Checks the code; type 1 (a password got back) then sends the account's password to the phone. */
    JsonObject validateCodeForPhone(String phone, String type, String code) {
        synchronized (state) {
            if (phone == null || !phone.matches(PHONE)) {
                return fail(106, "手机号码有误，请检查");
            }
            if (!state.useCode(phone, code)) {
                return fail(105, "验证码错误");
            }
            JsonObject parent = state.parentByPhone(phone);
            if ("1".equals(type) && parent != null) {
                state.sendMessage(phone, "您的登录密码为：" + parent.get("password").getAsString());
            }
            return envelope(0, "验证成功", null);
        }
    }

    // ================================================================== pages

    String serviceCenterPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>服务中心</title></head>"
                + "<body><h3>服务中心</h3>"
                + "<p><b>如何添加宝宝？</b><br>在“我的”页面进入宝宝管理，填写宝宝信息后提交。</p>"
                + "<p><b>如何加入班级？</b><br>选择地区、学校和班级后提交申请，等待老师审核；也可以扫描班级二维码。</p>"
                + "<p><b>如何观看宝宝直播？</b><br>宝宝入园后，在会员中心开通套餐即可在开放时间段观看。</p>"
                + "<p><b>如何邀请家人？</b><br>在家庭成员页面选择关系，输入家人已注册的手机号码发送邀请。</p>"
                + "</body></html>";
    }

    String growthPage(String growthId) {
        synchronized (state) {
            JsonObject record = state.find("growths", parseInt(growthId));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>成长足迹</title></head><body>");
            if (record == null || integer(record, "isOpen") != 1) {
                html.append("<p>该成长记录不存在或未公开</p>");
            } else {
                JsonObject child = state.find("children", integer(record, "childId"));
                String folder = integer(record, "type") == 1 ? "gradeGroup" : "childGrowthImage";
                html.append("<h3>").append(escape(child == null ? "" : str(child, "babyName")))
                        .append("小朋友的成长足迹</h3>")
                        .append("<p>").append(date("yyyy-MM-dd HH:mm", lng(record, "createTime")))
                        .append("  ").append(escape(ageText(child, lng(record, "createTime")))).append("</p>")
                        .append("<p>").append(escape(str(record, "info"))).append("</p>");
                for (JsonElement image : array(record, "images")) {
                    html.append("<img style=\"max-width:100%\" src=\"../").append(folder).append('/')
                            .append(escape(str(image.getAsJsonObject(), "imageAddress"))).append("\"><br>");
                }
            }
            return html.append("</body></html>").toString();
        }
    }

    // ================================================================== login follow-up

    private JsonObject saveClientId(int pid, JsonObject r) {
        parent(pid).addProperty("clientId", str(r, "clientId"));
        return ok(null);
    }

    private JsonObject defaultChild(int pid, JsonObject r) {
        JsonObject rel = defaultRelation(pid);
        return ok(rel == null ? null : relationView(rel));
    }

    private JsonObject schoolByChildId(int pid, JsonObject r) throws Failure {
        JsonObject child = child(integer(r, "childId"));
        if (integer(child, "isOpen") != 1) {
            return ok(null);
        }
        JsonObject grade = state.find("grades", integer(child, "gradeId"));
        JsonObject school = grade == null ? null : state.find("schools", integer(grade, "schoolId"));
        return ok(school);
    }

    private JsonObject schoolById(int pid, JsonObject r) throws Failure {
        JsonObject school = state.find("schools", integer(r, "schoolId"));
        if (school == null) {
            throw new Failure(108, "学校不存在");
        }
        return ok(school);
    }

    private JsonObject updateParents(int pid, JsonObject r) throws Failure {
        JsonObject parent = parent(pid);
        if (integer(r, "type") == 0) {
            parent.addProperty("userIcon", str(r, "icon"));
        } else {
            if (str(r, "name").trim().isEmpty()) {
                throw new Failure(108, "昵称不能为空");
            }
            parent.addProperty("userName", str(r, "name").trim());
        }
        return ok(null);
    }

    // ================================================================== children and relations

    /** Adds a child (no id: the parent becomes its master, and it becomes the parent's default child) or updates one. */
    private JsonObject addChild(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        int id = integer(o, "id");
        int type = integer(o, "type");
        if (id > 0) {
            JsonObject child = child(id);
            JsonObject rel = relationOf(pid, id);
            for (String key : new String[]{"userIcon", "babyName", "height", "weight", "birthDate", "growthBackground"}) {
                if (o.has(key)) {
                    child.addProperty(key, str(o, key));
                }
            }
            if (o.has("babySex")) {
                child.addProperty("babySex", integer(o, "babySex"));
            }
            if (type > 0) {
                rel.addProperty("parentsType", type);
            }
            return ok(new JsonPrimitive(String.valueOf(id)));
        }
        if (str(o, "babyName").trim().isEmpty()) {
            throw new Failure(108, "请填写宝宝姓名");
        }
        JsonObject child = new JsonObject();
        child.addProperty("babyName", str(o, "babyName").trim());
        child.addProperty("babySex", integer(o, "babySex"));
        child.addProperty("height", str(o, "height"));
        child.addProperty("weight", str(o, "weight"));
        child.addProperty("birthDate", str(o, "birthDate"));
        child.addProperty("userIcon", str(o, "userIcon"));
        child.addProperty("growthBackground", "");
        child.addProperty("statue", 0);
        child.addProperty("isOpen", 0);
        child.addProperty("gradeId", 0);
        child.addProperty("createDate", date("yyyy-MM-dd", System.currentTimeMillis()));
        int childId = state.insert("children", child);
        for (JsonObject rel : state.where("relations", "parentsId", pid)) {
            rel.addProperty("statue", 1);
        }
        addRelation(pid, childId, type > 0 ? type : 1, 1);
        return ok(new JsonPrimitive(String.valueOf(childId)));
    }

    private JsonObject getChild(int pid, JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonObject rel : state.where("relations", "parentsId", pid)) {
            list.add(relationView(rel));
        }
        return ok(list);
    }

    private JsonObject switchChild(int pid, JsonObject r) throws Failure {
        JsonObject chosen = relationOf(pid, integer(r, "childId"));
        for (JsonObject rel : state.where("relations", "parentsId", pid)) {
            rel.addProperty("statue", rel == chosen ? 0 : 1);
        }
        return ok(null);
    }

    /** The master deletes the child with all its relations; another member only leaves it. */
    private JsonObject deleteChild(int pid, JsonObject r) throws Failure {
        int childId = integer(r, "childId");
        JsonObject own = relationOf(pid, childId);
        List<JsonObject> gone = integer(own, "type") == 1
                ? state.where("relations", "childId", childId) : Collections.singletonList(own);
        for (JsonObject rel : gone) {
            removeRelation(rel);
        }
        if (integer(own, "type") == 1) {
            state.remove("children", child(childId));
            for (JsonObject m : state.where("relationMessages", "childId", childId)) {
                state.remove("relationMessages", m);
            }
            for (JsonObject v : state.where("validations", "childId", childId)) {
                state.remove("validations", v);
            }
        }
        return ok(null);
    }

    private JsonObject relationsOfChild(int pid, JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonObject rel : state.where("relations", "childId", integer(r, "childId"))) {
            list.add(relationView(rel));
        }
        return ok(list);
    }

    /** Pending invitations of a child, in the shape of a relation (statue 0). */
    private JsonObject invitationsOfChild(int pid, JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonObject m : state.where("relationMessages", "childId", integer(r, "childId"))) {
            if (integer(m, "statue") == 0) {
                JsonObject item = new JsonObject();
                item.addProperty("id", integer(m, "id"));
                item.addProperty("childId", integer(m, "childId"));
                item.addProperty("parentsId", integer(m, "parentsId"));
                item.addProperty("parentsType", integer(m, "parentsType"));
                item.addProperty("type", 0);
                item.addProperty("statue", 0);
                list.add(item);
            }
        }
        return ok(list);
    }

    private JsonObject invite(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        int childId = integer(o, "childId");
        JsonObject child = child(childId);
        relationOf(pid, childId);
        JsonObject invitee = state.find("parents", integer(o, "parentsId"));
        if (invitee == null) {
            throw new Failure(102, "账号不存在");
        }
        int inviteeId = integer(invitee, "id");
        if (findRelation(inviteeId, childId) != null) {
            throw new Failure(108, "对方已经是宝宝的家人");
        }
        for (JsonObject m : state.where("relationMessages", "childId", childId)) {
            if (integer(m, "parentsId") == inviteeId && integer(m, "statue") == 0) {
                throw new Failure(108, "正在邀请中");
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("childId", childId);
        m.addProperty("parentsId", inviteeId);
        m.addProperty("parentsType", Math.max(1, integer(o, "parentsType")));
        m.addProperty("inviterId", pid);
        m.addProperty("info", str(parent(pid), "userName") + "邀请您成为宝宝" + str(child, "babyName") + "的家人");
        m.addProperty("statue", 0);
        m.addProperty("type", 0);
        m.addProperty("createTime", System.currentTimeMillis());
        return ok(new JsonPrimitive(String.valueOf(state.insert("relationMessages", m))));
    }

    private JsonObject invitationsOfParent(int pid, JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonObject m : State.newestFirst(state.where("relationMessages", "parentsId", pid))) {
            list.add(copy(m, "id", "childId", "parentsId", "parentsType", "info", "statue", "type", "createTime"));
        }
        return ok(list);
    }

    /** state 1 agrees (the parent joins the child's family), 2 rejects. */
    private JsonObject answerInvitation(int pid, JsonObject r) throws Failure {
        JsonObject m = state.find("relationMessages", integer(r, "messageId"));
        if (m == null || integer(m, "parentsId") != pid) {
            throw new Failure(108, "邀请不存在");
        }
        if (integer(m, "type") != 0) {
            throw new Failure(108, "该邀请已经处理过了");
        }
        int answer = integer(r, "state");
        if (answer != 1 && answer != 2) {
            throw new Failure(108, "无效的操作");
        }
        if (answer == 1) {
            int childId = integer(m, "childId");
            child(childId);
            if (findRelation(pid, childId) == null) {
                addRelation(pid, childId, integer(m, "parentsType"), 0);
            }
        }
        m.addProperty("statue", answer);
        m.addProperty("type", 1);
        return ok(null);
    }

    /** The master removes a member, or a member leaves; the master's own relation stays. */
    private JsonObject deleteRelation(int pid, JsonObject r) throws Failure {
        int parentId = integer(r, "parentsId");
        int childId = integer(r, "childId");
        JsonObject rel = findRelation(parentId, childId);
        if (rel == null) {
            throw new Failure(108, "关系不存在");
        }
        JsonObject own = relationOf(pid, childId);
        if (integer(rel, "type") == 1) {
            throw new Failure(108, "不能解除主账号");
        }
        if (parentId != pid && integer(own, "type") != 1) {
            throw new Failure(108, "只有主账号可以解除其他家人");
        }
        removeRelation(rel);
        return ok(null);
    }

    // ================================================================== schools and classes

    private JsonObject cities(int pid, JsonObject r) {
        Set<String> cities = new LinkedHashSet<>();
        for (JsonObject s : state.rows("schools")) {
            cities.add(str(s, "city"));
        }
        JsonArray list = new JsonArray();
        for (String c : cities) {
            list.add(c);
        }
        return ok(list);
    }

    private JsonObject schools(int pid, JsonObject r) {
        String city = str(r, "city");
        String name = str(r, "schoolName");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : state.rows("schools")) {
            if ((city.isEmpty() || str(s, "city").equals(city)) && str(s, "schoolName").contains(name)) {
                list.add(s);
            }
        }
        return page(list, r);
    }

    private JsonObject grades(int pid, JsonObject r) {
        String name = str(r, "gradeName");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : state.where("grades", "schoolId", integer(r, "schoolId"))) {
            if (str(g, "name").contains(name)) {
                list.add(classView(g, false));
            }
        }
        return page(list, r);
    }

    /** A join request: it stays pending (isOpen 2) until the school admits the child. */
    private JsonObject joinClass(int pid, JsonObject r) throws Failure {
        int childId = integer(r, "childId");
        JsonObject child = child(childId);
        relationOf(pid, childId);
        JsonObject grade = state.find("grades", integer(r, "gradeId"));
        if (grade == null) {
            throw new Failure(108, "班级不存在");
        }
        if (integer(child, "isOpen") == 1) {
            throw new Failure(108, "宝宝已经入园了");
        }
        for (JsonObject v : state.where("validations", "childId", childId)) {
            if (integer(v, "statue") == 0) {
                state.remove("validations", v);
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("childId", childId);
        v.addProperty("gradeId", integer(grade, "id"));
        v.addProperty("parentsId", pid);
        v.addProperty("phone", str(r, "phone"));
        v.addProperty("statue", 0);
        v.addProperty("createTime", System.currentTimeMillis());
        state.insert("validations", v);
        child.addProperty("isOpen", 2);
        return ok(null);
    }

    private JsonObject pendingJoin(int pid, JsonObject r) {
        JsonObject latest = null;
        for (JsonObject v : state.where("validations", "childId", integer(r, "childId"))) {
            if (integer(v, "statue") == 0 && (latest == null || lng(v, "createTime") >= lng(latest, "createTime"))) {
                latest = v;
            }
        }
        if (latest == null) {
            return ok(null);
        }
        JsonObject grade = state.find("grades", integer(latest, "gradeId"));
        JsonObject answer = copy(latest, "id", "childId", "gradeId");
        answer.addProperty("gradeName", grade == null ? "" : str(grade, "name"));
        return ok(answer);
    }

    /** The class id of an admitted child as text, "" otherwise. */
    private JsonObject gradeIdOfChild(int pid, JsonObject r) {
        JsonObject child = state.find("children", integer(r, "childId"));
        boolean admitted = child != null && integer(child, "isOpen") == 1;
        return ok(new JsonPrimitive(admitted ? String.valueOf(integer(child, "gradeId")) : ""));
    }

    private JsonObject gradeById(int pid, JsonObject r) throws Failure {
        return ok(classView(grade(integer(r, "gradeId")), true));
    }

    // ================================================================== class news

    private JsonObject classNews(int pid, JsonObject r) throws Failure {
        int gradeId = integer(r, "gradeId");
        checkInGrade(pid, gradeId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : State.newestFirst(state.where("gradeGroups", "gradeId", gradeId))) {
            JsonObject item = copy(post, "id", "userId", "userName", "userIcon", "info", "createTime", "images",
                    "points", "comments");
            // the icon as a path under the server root: teachers' in teacher/, parents' in parents/
            if (!str(post, "userIcon").isEmpty()) {
                item.addProperty("userIcon", (integer(post, "userType") == 1 ? "teacher/" : "parents/") + str(post, "userIcon"));
            }
            list.add(item);
        }
        return page(list, r);
    }

    /** Posts class news: object {gradeId, info, imageAddress ("a.jpg,b.jpg" under gradeGroup/)}. */
    private JsonObject addClassNews(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        int gradeId = integer(o, "gradeId");
        grade(gradeId);
        checkInGrade(pid, gradeId);
        JsonArray images = images(str(o, "imageAddress"));
        if (str(o, "info").trim().isEmpty() && images.size() == 0) {
            throw new Failure(108, "您还没写下任何内容");
        }
        JsonObject parent = parent(pid);
        JsonObject post = new JsonObject();
        post.addProperty("gradeId", gradeId);
        post.addProperty("userId", String.valueOf(pid));
        post.addProperty("userType", 0);
        post.addProperty("userName", str(parent, "userName"));
        post.addProperty("userIcon", str(parent, "userIcon"));
        post.addProperty("info", str(o, "info"));
        post.addProperty("createTime", System.currentTimeMillis());
        post.add("images", images);
        post.add("points", new JsonArray());
        post.add("comments", new JsonArray());
        return ok(new JsonPrimitive(String.valueOf(state.insert("gradeGroups", post))));
    }

    /** Likes a post, or takes the like back when the parent already likes it. */
    private JsonObject like(int pid, JsonObject r) throws Failure {
        JsonObject post = post(pid, integer(object(r), "gradeGroupId"));
        JsonArray points = array(post, "points");
        for (JsonElement e : points) {
            if (str(e.getAsJsonObject(), "userId").equals(String.valueOf(pid))) {
                points.remove(e);
                return ok(null);
            }
        }
        JsonObject point = new JsonObject();
        point.addProperty("id", nextNested("points"));
        point.addProperty("userId", String.valueOf(pid));
        point.addProperty("userName", str(parent(pid), "userName"));
        point.addProperty("type", 1);
        points.add(point);
        return ok(null);
    }

    /** Comments a post; with parentId it answers that comment. */
    private JsonObject comment(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        JsonObject post = post(pid, integer(o, "gradeGroupId"));
        if (str(o, "info").trim().isEmpty()) {
            throw new Failure(108, "评论内容不能为空");
        }
        JsonArray comments = array(post, "comments");
        int parentId = integer(o, "parentId");
        String parentUserName = "";
        if (parentId > 0) {
            JsonObject answered = null;
            for (JsonElement e : comments) {
                if (integer(e.getAsJsonObject(), "id") == parentId) {
                    answered = e.getAsJsonObject();
                }
            }
            if (answered == null) {
                throw new Failure(108, "评论不存在");
            }
            parentUserName = str(answered, "userName");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextNested("comments"));
        c.addProperty("userId", String.valueOf(pid));
        c.addProperty("userName", str(parent(pid), "userName"));
        c.addProperty("info", str(o, "info"));
        c.addProperty("parentId", parentId);
        c.addProperty("parentUserName", parentUserName);
        c.addProperty("createTime", System.currentTimeMillis());
        comments.add(c);
        return ok(null);
    }

    private JsonObject deleteClassNews(int pid, JsonObject r) throws Failure {
        JsonObject post = post(pid, integer(r, "gradeGroupId"));
        if (integer(post, "userType") != 0 || !str(post, "userId").equals(String.valueOf(pid))) {
            throw new Failure(108, "只能删除自己发布的动态");
        }
        state.remove("gradeGroups", post);
        return ok(null);
    }

    // ================================================================== notices, albums, school pages

    private JsonObject notices(int pid, JsonObject r) throws Failure {
        int gradeId = integer(r, "gradeId");
        checkInGrade(pid, gradeId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : State.newestFirst(state.where("notices", "gradeId", gradeId))) {
            list.add(copy(n, "id", "title", "info", "teacherName", "createTime"));
        }
        return page(list, r);
    }

    private JsonObject schoolAlbums(int pid, JsonObject r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : State.newestFirst(state.where("schoolAlbums", "schoolId", integer(r, "schoolId")))) {
            list.add(copy(a, "id", "info", "createTime", "images"));
        }
        return page(list, r);
    }

    /** School news in the shape of a notice; schoolId defaults to the school of the default child. */
    private JsonObject schoolNews(int pid, JsonObject r) {
        int schoolId = r.has("schoolId") ? integer(r, "schoolId") : schoolOfDefaultChild(pid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : State.newestFirst(state.where("schoolNews", "schoolId", schoolId))) {
            list.add(copy(n, "id", "title", "info", "teacherName", "createTime"));
        }
        return page(list, r);
    }

    /** Meals of a school (default: the default child's), of one recipesDate when given, by date. */
    private JsonObject recipes(int pid, JsonObject r) {
        int schoolId = r.has("schoolId") ? integer(r, "schoolId") : schoolOfDefaultChild(pid);
        String day = str(r, "recipesDate");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : state.where("recipes", "schoolId", schoolId)) {
            if (day.isEmpty() || str(m, "recipesDate").equals(day)) {
                list.add(copy(m, "id", "name", "recipesDate", "menus"));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(a, "recipesDate").compareTo(str(b, "recipesDate"));
                return c != 0 ? c : Integer.compare(integer(a, "id"), integer(b, "id"));
            }
        });
        return ok(BackendServer.array(list));
    }

    /** Lessons of a class (default: the default child's): {id, weekDay 1-5, lessonNo, time, name}. */
    private JsonObject courseTable(int pid, JsonObject r) {
        int gradeId = r.has("gradeId") ? integer(r, "gradeId") : gradeOfDefaultChild(pid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : state.where("courses", "gradeId", gradeId)) {
            list.add(copy(c, "id", "weekDay", "lessonNo", "time", "name"));
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Integer.compare(integer(a, "weekDay"), integer(b, "weekDay"));
                return c != 0 ? c : Integer.compare(integer(a, "lessonNo"), integer(b, "lessonNo"));
            }
        });
        return ok(BackendServer.array(list));
    }

    /** Health checks of a child (default: the default child), newest first. */
    private JsonObject healthRecords(int pid, JsonObject r) throws Failure {
        int childId = r.has("childId") ? integer(r, "childId") : defaultChildId(pid);
        if (childId > 0) {
            relationOf(pid, childId);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : State.newestFirst(state.where("healthRecords", "childId", childId))) {
            list.add(copy(h, "id", "childId", "checkDate", "height", "weight", "vision", "teeth", "info", "createTime"));
        }
        return ok(BackendServer.array(list));
    }

    /** Albums of the parent's default child. */
    private JsonObject childAlbums(int pid, JsonObject r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : State.newestFirst(state.where("childAlbums", "childId", defaultChildId(pid)))) {
            list.add(copy(a, "id", "info", "createTime", "images"));
        }
        return page(list, r);
    }

    /** object {info, imageAddress ("a.jpg,b.jpg" under childAlbum/), id}: no id adds an album to the default child. */
    private JsonObject saveChildAlbum(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        if (str(o, "info").trim().isEmpty()) {
            throw new Failure(108, "请填写相册名称");
        }
        int id = integer(o, "id");
        JsonObject album;
        if (id > 0) {
            album = childAlbum(pid, id);
        } else {
            int childId = defaultChildId(pid);
            if (childId <= 0) {
                throw new Failure(108, "您还没有添加宝宝");
            }
            album = new JsonObject();
            album.addProperty("childId", childId);
            album.addProperty("createTime", System.currentTimeMillis());
            id = state.insert("childAlbums", album);
        }
        album.addProperty("info", str(o, "info").trim());
        album.add("images", images(str(o, "imageAddress")));
        return ok(new JsonPrimitive(String.valueOf(id)));
    }

    private JsonObject deleteChildAlbums(int pid, JsonObject r) throws Failure {
        List<JsonObject> albums = new ArrayList<>();
        for (String id : str(r, "childAlbumIds").split(",")) {
            albums.add(childAlbum(pid, parseInt(id.trim())));
        }
        for (JsonObject a : albums) {
            state.remove("childAlbums", a);
        }
        return ok(null);
    }

    // ================================================================== growth records

    /** type 0: all records of the parent's own child; type 1: the public records of a class member. */
    private JsonObject growthRecords(int pid, JsonObject r) throws Failure {
        int childId = integer(r, "childId");
        JsonObject child = child(childId);
        boolean own = integer(r, "type") == 0;
        if (own) {
            relationOf(pid, childId);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : State.newestFirst(state.where("growths", "childId", childId))) {
            if (own || integer(g, "isOpen") == 1) {
                JsonObject item = copy(g, "id", "childId", "type", "info", "isOpen", "createTime", "images");
                item.addProperty("birthDate", ageText(child, lng(g, "createTime")));
                list.add(item);
            }
        }
        return page(list, r);
    }

    /** object {childId (default: the default child), info, imageAddress ("a.jpg,b.jpg" under childGrowthImage/), isOpen 1 public / 0 private}. */
    private JsonObject addGrowthRecord(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        int childId = o.has("childId") ? integer(o, "childId") : defaultChildId(pid);
        child(childId);
        relationOf(pid, childId);
        JsonArray images = images(str(o, "imageAddress"));
        if (str(o, "info").trim().isEmpty() && images.size() == 0) {
            throw new Failure(108, "您还没写下任何内容");
        }
        JsonObject g = new JsonObject();
        g.addProperty("childId", childId);
        g.addProperty("parentsId", pid);
        g.addProperty("type", 0);
        g.addProperty("info", str(o, "info"));
        g.addProperty("isOpen", integer(o, "isOpen") == 1 ? 1 : 0);
        g.addProperty("createTime", System.currentTimeMillis());
        g.add("images", images);
        return ok(new JsonPrimitive(String.valueOf(state.insert("growths", g))));
    }

    private JsonObject deleteGrowthRecord(int pid, JsonObject r) throws Failure {
        state.remove("growths", growth(pid, integer(r, "childGrowthId")));
        return ok(null);
    }

    private JsonObject growthRecordOpen(int pid, JsonObject r) throws Failure {
        growth(pid, integer(r, "id")).addProperty("isOpen", integer(r, "isOpen") == 1 ? 1 : 0);
        return ok(null);
    }

    /** Asks the class teacher for an album of the chosen records. */
    private JsonObject exportGrowthRecords(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        int childId = integer(o, "childId");
        JsonObject child = child(childId);
        relationOf(pid, childId);
        if (integer(child, "isOpen") != 1) {
            throw new Failure(108, "宝宝还未入园");
        }
        List<String> ids = new ArrayList<>();
        for (String id : str(o, "childGrowthIds").split(",")) {
            JsonObject g = growth(pid, parseInt(id.trim()));
            if (integer(g, "childId") != childId) {
                throw new Failure(108, "成长记录不属于该宝宝");
            }
            ids.add(String.valueOf(integer(g, "id")));
        }
        JsonObject export = new JsonObject();
        export.addProperty("childGrowthIds", String.join(",", ids));
        export.addProperty("childId", childId);
        export.addProperty("childName", str(child, "babyName"));
        export.addProperty("gradeId", integer(child, "gradeId"));
        export.addProperty("parentsId", pid);
        export.addProperty("parentsName", str(parent(pid), "userName"));
        export.addProperty("statue", 0);
        export.addProperty("createTime", System.currentTimeMillis());
        return ok(new JsonPrimitive(String.valueOf(state.insert("growthExports", export))));
    }

    // ================================================================== live video and video square

    private JsonObject liveChannels(int pid, JsonObject r) throws Failure {
        int gradeId = integer(r, "gradeId");
        checkInGrade(pid, gradeId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : state.where("videos", "gradeId", gradeId)) {
            list.add(copy(v, "id", "channelId", "channelName", "serviceCode", "type", "status", "videoManagerSwitch"));
        }
        return ok(BackendServer.array(list));
    }

    /** The play address of a live channel, for a member whose child is in its class, in opening hours. */
    private JsonObject play(int pid, JsonObject r) throws Failure {
        JsonObject channel = null;
        for (JsonObject v : state.rows("videos")) {
            if (str(v, "channelId").equals(str(r, "channelId")) && str(v, "serviceCode").equals(str(r, "serviceCode"))) {
                channel = v;
            }
        }
        if (channel == null) {
            throw new Failure(108, "频道不存在");
        }
        checkInGrade(pid, integer(channel, "gradeId"));
        if (state.permissionStat(pid) != 0) {
            throw new Failure(108, "班级直播套餐已经到期，请续费");
        }
        if (integer(channel, "type") != 1) {
            throw new Failure(108, "设备不在线");
        }
        if (integer(channel, "status") != 1) {
            throw new Failure(108, "设备未开启");
        }
        if (!openNow(array(channel, "videoManagerSwitch"))) {
            throw new Failure(302, "播放已经结束");
        }
        return ok(new JsonPrimitive(baseUrl + "live/" + str(channel, "channelId") + ".m3u8"));
    }

    private JsonObject videoTypes(int pid, JsonObject r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : state.rows("videoTypes")) {
            list.add(copy(t, "id", "name"));
        }
        return ok(BackendServer.array(list));
    }

    /** Videos of one square category (typeId), newest first. */
    private JsonObject squareVideos(int pid, JsonObject r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : State.newestFirst(state.where("squareVideos", "typeId", integer(r, "typeId")))) {
            JsonObject item = copy(v, "id", "name", "imageAddress", "videoAddress", "createTime");
            item.addProperty("channelName", str(v, "name"));
            item.addProperty("type", 1);
            item.addProperty("status", 1);
            item.add("videoManagerSwitch", new JsonArray());
            list.add(item);
        }
        return page(list, r);
    }

    /** object {typeId, name, videoAddress (under video/), imageAddress}: needs a child in a class. */
    private JsonObject addSquareVideo(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        if (state.find("videoTypes", integer(o, "typeId")) == null) {
            throw new Failure(108, "请选择视频分类");
        }
        if (str(o, "videoAddress").isEmpty()) {
            throw new Failure(108, "请先上传视频");
        }
        if (admittedChildren(pid).isEmpty()) {
            throw new Failure(108, "您的孩子还没有加入班级");
        }
        JsonObject v = new JsonObject();
        v.addProperty("typeId", integer(o, "typeId"));
        v.addProperty("name", str(o, "name").trim().isEmpty() ? "宝宝视频" : str(o, "name").trim());
        v.addProperty("imageAddress", str(o, "imageAddress"));
        v.addProperty("videoAddress", str(o, "videoAddress"));
        v.addProperty("parentsId", pid);
        v.addProperty("createTime", System.currentTimeMillis());
        return ok(new JsonPrimitive(String.valueOf(state.insert("squareVideos", v))));
    }

    // ================================================================== membership

    private JsonObject orderTypes(int pid, JsonObject r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : state.rows("orderTypes")) {
            list.add(copy(t, "id", "name", "info", "price"));
        }
        return ok(BackendServer.array(list));
    }

    private JsonObject coupon(int pid, JsonObject r) {
        for (JsonObject c : state.where("coupons", "parentsId", pid)) {
            if (integer(c, "number") > 0) {
                return ok(copy(c, "id", "info", "number", "count"));
            }
        }
        return ok(null);
    }

    /** The session parent's membership: {id, userName, userIcon, phone, endTime, permissionStat}. */
    private JsonObject membership(int pid, JsonObject r) {
        JsonObject answer = copy(parent(pid), "userName", "userIcon", "phone");
        answer.addProperty("id", pid);
        answer.addProperty("endTime", state.membershipEnd(pid));
        answer.addProperty("permissionStat", state.permissionStat(pid));
        return ok(answer);
    }

    /**
     * Makes an order. Coupons lower its price; when they cover all of it the order is paid at once
     * (no result_data), otherwise the answer is the id of the unpaid order.
     */
    private JsonObject buy(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        JsonObject type = state.find("orderTypes", integer(o, "orderTypeId"));
        if (type == null) {
            throw new Failure(108, "请选择套餐");
        }
        if (admittedChildren(pid).isEmpty()) {
            throw new Failure(108, "宝宝还未入园");
        }
        double price = type.get("price").getAsDouble();
        int used = 0;
        JsonObject coupon = null;
        if (integer(o, "userCouponId") > 0) {
            coupon = state.find("coupons", integer(o, "userCouponId"));
            if (coupon == null || integer(coupon, "parentsId") != pid) {
                throw new Failure(108, "代金券不存在");
            }
            double wanted = o.has("couponCount") ? o.get("couponCount").getAsDouble() : 0;
            double count = coupon.get("count").getAsDouble();
            int needed = count > 0 ? (int) Math.ceil(price / count - 1e-9) : 0;
            used = (int) Math.min(Math.min(Math.ceil(wanted - 1e-9), integer(coupon, "number")), needed);
            price = Math.max(0, price - used * count);
        }
        JsonObject order = new JsonObject();
        order.addProperty("parentsId", pid);
        order.addProperty("orderTypeId", integer(type, "id"));
        order.addProperty("gradeId", integer(o, "gradeId"));
        order.addProperty("price", price);
        order.addProperty("couponCount", used);
        order.addProperty("userCouponId", coupon == null ? 0 : integer(coupon, "id"));
        order.addProperty("phoneType", integer(o, "phoneType"));
        order.addProperty("phoneIp", str(o, "phoneIp"));
        order.addProperty("statue", 0);
        order.addProperty("deleted", false);
        order.addProperty("payEndTime", 0);
        order.addProperty("createTime", System.currentTimeMillis());
        int id = state.insert("orders", order);
        order.addProperty("orderCode", date("yyyyMMddHHmmss", System.currentTimeMillis()) + String.format("%04d", id));
        if (price <= 0 && used > 0) {
            state.markOrderPaid(id);
            return envelope(0, "支付成功", null);
        }
        return ok(new JsonPrimitive(String.valueOf(id)));
    }

    /** WeChat prepay fields of an unpaid order; paying itself happens outside (see State.markOrderPaid). */
    private JsonObject pay(int pid, JsonObject r) throws Failure {
        JsonObject order = order(pid, r);
        if (integer(order, "statue") == 1) {
            throw new Failure(108, "订单已支付");
        }
        String prepayId = "wx" + date("yyyyMMddHHmmss", System.currentTimeMillis()) + str(order, "orderCode");
        order.addProperty("prepayId", prepayId);
        JsonObject req = new JsonObject();
        // The appid is a fixed placeholder text, not an app id issued by WeChat. The prepayid is
        // also made up here from the time and the order code, whereas a real one comes from
        // WeChat's order service. So these fields cannot open a real WeChat payment on the device;
        // the order stays unpaid until it is marked paid by other means.
        req.addProperty("appid", "YOUR_WECHAT_APP_ID");
        req.addProperty("partnerid", "1900000109");
        req.addProperty("prepayid", prepayId);
        req.addProperty("package", "Sign=WXPay");
        req.addProperty("noncestr", state.newCode(null) + state.newCode(null));
        req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.addProperty("sign", md5("appid=" + str(req, "appid") + "&noncestr=" + str(req, "noncestr")
                + "&package=Sign=WXPay&partnerid=" + str(req, "partnerid") + "&prepayid=" + prepayId
                + "&timestamp=" + str(req, "timestamp")));
        return ok(req);
    }

    private JsonObject payStatus(int pid, JsonObject r) throws Failure {
        return ok(new JsonPrimitive(integer(order(pid, r), "statue") == 1 ? "isPay" : "notPay"));
    }

    /** Paid orders of the parent that were not deleted, newest first. */
    private JsonObject orders(int pid, JsonObject r) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject o : state.where("orders", "parentsId", pid)) {
            if (integer(o, "statue") == 1 && !o.get("deleted").getAsBoolean()) {
                paid.add(o);
            }
        }
        Collections.sort(paid, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(lng(b, "payEndTime"), lng(a, "payEndTime"));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject o : paid) {
            JsonObject item = copy(o, "id", "orderCode", "payEndTime", "price");
            JsonObject type = state.find("orderTypes", integer(o, "orderTypeId"));
            item.add("orderType", type == null ? JsonNull.INSTANCE : copy(type, "id", "name", "info", "price"));
            list.add(item);
        }
        return ok(list);
    }

    private JsonObject deleteOrder(int pid, JsonObject r) throws Failure {
        order(pid, r).addProperty("deleted", true);
        return ok(null);
    }

    // ================================================================== messages, mail, feedback

    private JsonObject userMessages(int pid, JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonObject m : State.newestFirst(state.where("userMessages", "userId", pid))) {
            list.add(copy(m, "id", "info", "stat", "createTime"));
        }
        return ok(list);
    }

    private JsonObject readUserMessage(int pid, JsonObject r) throws Failure {
        JsonObject m = state.find("userMessages", integer(r, "messageId"));
        if (m == null || integer(m, "userId") != pid) {
            throw new Failure(108, "消息不存在");
        }
        m.addProperty("stat", 1);
        return ok(null);
    }

    /** type 0: mail received from teachers; type 1: mail the parent sent. */
    private JsonObject mailbox(int pid, JsonObject r) {
        boolean sent = integer(r, "type") == 1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : State.newestFirst(state.rows("mails"))) {
            boolean mine = sent ? isSender(m, pid) && !m.get("senderDeleted").getAsBoolean()
                    : isReceiver(m, pid) && !contains(array(m, "deletedIds"), pid);
            if (mine) {
                JsonObject item = copy(m, "id", "name", "content", "receiver", "sendUserId", "sendUserName",
                        "type", "createTime");
                item.addProperty("stat", sent || contains(array(m, "readIds"), pid) ? 1 : 0);
                list.add(item);
            }
        }
        return page(list, r);
    }

    private JsonObject readMail(int pid, JsonObject r) throws Failure {
        JsonObject m = mail(pid, integer(r, "mailboxId"));
        if (isReceiver(m, pid) && !contains(array(m, "readIds"), pid)) {
            array(m, "readIds").add(pid);
        }
        return ok(null);
    }

    /** state names the box the mail is deleted from: 0 received, 1 sent. */
    private JsonObject deleteMail(int pid, JsonObject r) throws Failure {
        JsonObject m = mail(pid, integer(r, "mailboxId"));
        if (integer(r, "state") == 1 && isSender(m, pid)) {
            m.addProperty("senderDeleted", true);
        } else if (integer(r, "state") != 1 && isReceiver(m, pid)) {
            if (!contains(array(m, "deletedIds"), pid)) {
                array(m, "deletedIds").add(pid);
            }
        } else {
            throw new Failure(108, "邮件不存在");
        }
        return ok(null);
    }

    /** object {name (title), content, receiver "teacherId;name,...", ...}: mail to teachers. */
    private JsonObject sendMail(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        if (str(o, "content").trim().isEmpty()) {
            throw new Failure(108, "请填写邮件内容");
        }
        StringBuilder receiver = new StringBuilder();
        for (String part : str(o, "receiver").split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            JsonObject teacher = state.find("teachers", parseInt(part.split(";")[0].trim()));
            if (teacher == null) {
                throw new Failure(108, "收件人不存在");
            }
            receiver.append(receiver.length() == 0 ? "" : ",").append(integer(teacher, "id")).append(';')
                    .append(str(teacher, "teacherName"));
        }
        if (receiver.length() == 0) {
            throw new Failure(108, "请选择收件人");
        }
        JsonObject m = new JsonObject();
        m.addProperty("name", str(o, "name"));
        m.addProperty("content", str(o, "content"));
        m.addProperty("receiver", receiver.toString());
        m.addProperty("receiverType", 1);
        m.addProperty("sendUserId", String.valueOf(pid));
        m.addProperty("sendUserName", str(parent(pid), "userName"));
        m.addProperty("sendUserType", 0);
        m.addProperty("type", integer(o, "type"));
        m.addProperty("createTime", System.currentTimeMillis());
        m.add("readIds", new JsonArray());
        m.add("deletedIds", new JsonArray());
        m.addProperty("senderDeleted", false);
        return ok(new JsonPrimitive(String.valueOf(state.insert("mails", m))));
    }

    private JsonObject feedback(int pid, JsonObject r) throws Failure {
        JsonObject o = object(r);
        if (str(o, "content").trim().isEmpty()) {
            throw new Failure(108, "请填写反馈内容");
        }
        JsonObject f = copy(o, "type", "name", "phone", "content");
        f.addProperty("userId", pid);
        f.addProperty("createTime", System.currentTimeMillis());
        return ok(new JsonPrimitive(String.valueOf(state.insert("feedbacks", f))));
    }

    // ================================================================== views

    private JsonObject userView(JsonObject parent) {
        int id = integer(parent, "id");
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id));
        user.addProperty("phone", str(parent, "phone"));
        user.addProperty("userName", str(parent, "userName"));
        user.addProperty("userIcon", str(parent, "userIcon"));
        user.addProperty("sex", integer(parent, "sex"));
        user.addProperty("schoolId", schoolOfDefaultChild(id));
        user.addProperty("permissionStat", state.permissionStat(id));
        return user;
    }

    /** A child as BabyInfo; type is the relation of the given parent, parentsId the master's id. */
    private JsonObject babyView(JsonObject child, int parentId) {
        int childId = integer(child, "id");
        JsonObject baby = copy(child, "id", "babySex", "isOpen", "height", "weight", "babyName", "userIcon",
                "birthDate", "growthBackground", "statue", "gradeId", "createDate");
        JsonObject own = findRelation(parentId, childId);
        int master = 0;
        for (JsonObject rel : state.where("relations", "childId", childId)) {
            if (integer(rel, "type") == 1) {
                master = integer(rel, "parentsId");
            }
        }
        baby.addProperty("parentsId", master);
        baby.addProperty("type", own == null ? 0 : integer(own, "parentsType"));
        return baby;
    }

    private JsonObject relationView(JsonObject rel) {
        JsonObject view = copy(rel, "id", "childId", "parentsId", "parentsType", "type", "statue");
        JsonObject child = state.find("children", integer(rel, "childId"));
        JsonObject parent = state.find("parents", integer(rel, "parentsId"));
        view.add("child", child == null ? JsonNull.INSTANCE : babyView(child, integer(rel, "parentsId")));
        view.add("parents", parent == null ? JsonNull.INSTANCE : userView(parent));
        return view;
    }

    private JsonObject classView(JsonObject grade, boolean withMembers) {
        JsonObject view = copy(grade, "id", "name", "schoolId");
        view.addProperty("gradeName", str(grade, "name"));
        if (withMembers) {
            JsonArray teachers = new JsonArray();
            for (JsonObject t : state.where("teachers", "gradeId", integer(grade, "id"))) {
                teachers.add(copy(t, "id", "teacherName", "teacherIcon", "phone"));
            }
            JsonArray childs = new JsonArray();
            for (JsonObject c : state.where("children", "gradeId", integer(grade, "id"))) {
                if (integer(c, "isOpen") == 1) {
                    childs.add(babyView(c, 0));
                }
            }
            view.add("teachers", teachers);
            view.add("childs", childs);
        }
        return view;
    }

    // ================================================================== lookups that fail with a code

    private JsonObject parent(int pid) {
        return state.find("parents", pid);
    }

    private JsonObject child(int childId) throws Failure {
        JsonObject child = state.find("children", childId);
        if (child == null) {
            throw new Failure(108, "宝宝不存在");
        }
        return child;
    }

    private JsonObject grade(int gradeId) throws Failure {
        JsonObject grade = state.find("grades", gradeId);
        if (grade == null) {
            throw new Failure(108, "班级不存在");
        }
        return grade;
    }

    private JsonObject relationOf(int pid, int childId) throws Failure {
        JsonObject rel = findRelation(pid, childId);
        if (rel == null) {
            throw new Failure(108, "您不是该宝宝的家人");
        }
        return rel;
    }

    private JsonObject findRelation(int pid, int childId) {
        for (JsonObject rel : state.where("relations", "childId", childId)) {
            if (integer(rel, "parentsId") == pid) {
                return rel;
            }
        }
        return null;
    }

    private JsonObject defaultRelation(int pid) {
        for (JsonObject rel : state.where("relations", "parentsId", pid)) {
            if (integer(rel, "statue") == 0) {
                return rel;
            }
        }
        return null;
    }

    private int defaultChildId(int pid) {
        JsonObject rel = defaultRelation(pid);
        return rel == null ? 0 : integer(rel, "childId");
    }

    private int gradeOfDefaultChild(int pid) {
        JsonObject child = state.find("children", defaultChildId(pid));
        return child != null && integer(child, "isOpen") == 1 ? integer(child, "gradeId") : 0;
    }

    private int schoolOfDefaultChild(int pid) {
        JsonObject grade = state.find("grades", gradeOfDefaultChild(pid));
        return grade == null ? 0 : integer(grade, "schoolId");
    }

    private List<JsonObject> admittedChildren(int pid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rel : state.where("relations", "parentsId", pid)) {
            JsonObject child = state.find("children", integer(rel, "childId"));
            if (child != null && integer(child, "isOpen") == 1) {
                list.add(child);
            }
        }
        return list;
    }

    private void checkInGrade(int pid, int gradeId) throws Failure {
        for (JsonObject child : admittedChildren(pid)) {
            if (integer(child, "gradeId") == gradeId) {
                return;
            }
        }
        throw new Failure(108, "宝宝不在该班级");
    }

    /** New relation; it is the default when the parent has none. */
    private void addRelation(int pid, int childId, int parentsType, int type) {
        JsonObject rel = new JsonObject();
        rel.addProperty("childId", childId);
        rel.addProperty("parentsId", pid);
        rel.addProperty("parentsType", parentsType);
        rel.addProperty("type", type);
        rel.addProperty("statue", defaultRelation(pid) == null ? 0 : 1);
        rel.addProperty("createTime", System.currentTimeMillis());
        state.insert("relations", rel);
    }

    /** Removes a relation; a parent who loses the default child gets another one as default. */
    private void removeRelation(JsonObject rel) {
        state.remove("relations", rel);
        int pid = integer(rel, "parentsId");
        List<JsonObject> rest = state.where("relations", "parentsId", pid);
        if (integer(rel, "statue") == 0 && !rest.isEmpty()) {
            rest.get(0).addProperty("statue", 0);
        }
    }

    private JsonObject post(int pid, int id) throws Failure {
        JsonObject post = state.find("gradeGroups", id);
        if (post == null) {
            throw new Failure(108, "动态不存在");
        }
        checkInGrade(pid, integer(post, "gradeId"));
        return post;
    }

    private JsonObject childAlbum(int pid, int id) throws Failure {
        JsonObject album = state.find("childAlbums", id);
        if (album == null || findRelation(pid, integer(album, "childId")) == null) {
            throw new Failure(108, "相册不存在");
        }
        return album;
    }

    private JsonObject growth(int pid, int id) throws Failure {
        JsonObject g = state.find("growths", id);
        if (g == null || findRelation(pid, integer(g, "childId")) == null) {
            throw new Failure(108, "成长记录不存在");
        }
        return g;
    }

    private JsonObject order(int pid, JsonObject r) throws Failure {
        JsonObject order = state.find("orders", integer(r, "orderId"));
        if (order == null || integer(order, "parentsId") != pid) {
            throw new Failure(108, "订单不存在");
        }
        return order;
    }

    private JsonObject mail(int pid, int id) throws Failure {
        JsonObject m = state.find("mails", id);
        if (m == null || !(isSender(m, pid) || isReceiver(m, pid))) {
            throw new Failure(108, "邮件不存在");
        }
        return m;
    }

    private static boolean isSender(JsonObject mail, int pid) {
        return integer(mail, "sendUserType") == 0 && str(mail, "sendUserId").equals(String.valueOf(pid));
    }

    private static boolean isReceiver(JsonObject mail, int pid) {
        if (integer(mail, "receiverType") != 0) {
            return false;
        }
        for (String part : str(mail, "receiver").split(",")) {
            if (part.split(";")[0].trim().equals(String.valueOf(pid))) {
                return true;
            }
        }
        return false;
    }

    private int nextNested(String kind) {
        int max = 0;
        for (JsonObject post : state.rows("gradeGroups")) {
            for (JsonElement e : array(post, kind)) {
                max = Math.max(max, integer(e.getAsJsonObject(), "id"));
            }
        }
        return max + 1;
    }

    /** True when no opening window applies today, or one of today's windows holds the current time. */
    static boolean openNow(JsonArray windows) {
        Calendar now = Calendar.getInstance();
        int dow = now.get(Calendar.DAY_OF_WEEK);
        int weekDay = dow == Calendar.SUNDAY ? 7 : dow - 1;
        String time = new SimpleDateFormat("HH:mm:ss").format(now.getTime());
        boolean appliesToday = false;
        for (JsonElement e : windows) {
            JsonObject w = e.getAsJsonObject();
            int day = integer(w, "weekDay");
            if (day == 0 || day == weekDay) {
                appliesToday = true;
                if (time.compareTo(str(w, "startDate")) >= 0 && time.compareTo(str(w, "endtDate")) <= 0) {
                    return true;
                }
            }
        }
        return !appliesToday;
    }

    /** "3岁2个月" at the given time, from the child's birthDate "yyyy-MM-dd". */
    static String ageText(JsonObject child, long at) {
        if (child == null) {
            return "";
        }
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(str(child, "birthDate")));
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(at);
            int months = (then.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                    + then.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
            if (then.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
                months--;
            }
            if (months < 0) {
                return "";
            }
            return months < 12 ? months + "个月" : months / 12 + "岁" + (months % 12 == 0 ? "" : months % 12 + "个月");
        } catch (Exception e) {
            return "";
        }
    }

    // ================================================================== envelope and field helpers

    static JsonObject ok(JsonElement data) {
        return envelope(0, "成功", data);
    }

    static JsonObject fail(int code, String desc) {
        return envelope(code, desc, null);
    }

    /** A missing result_data (null here) reaches the app's callbacks as null. */
    static JsonObject envelope(int code, String desc, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result_code", code);
        answer.addProperty("result_desc", desc);
        if (data != null && !data.isJsonNull()) {
            answer.add("result_data", data);
        }
        return answer;
    }

    /** One page of a list (request key "page": JSON text or object with pageNo from 1 and pageSize) with a top-level pageResult. */
    static JsonObject page(List<JsonObject> items, JsonObject request) {
        JsonObject page = new JsonObject();
        JsonElement p = request.get("page");
        if (p != null && p.isJsonObject()) {
            page = p.getAsJsonObject();
        } else if (p != null && p.isJsonPrimitive()) {
            try {
                JsonObject parsed = BackendServer.GSON.fromJson(p.getAsString(), JsonObject.class);
                page = parsed == null ? page : parsed;
            } catch (Exception ignored) {
                // no usable page: the first page of the default size
            }
        }
        int pageNo = Math.max(1, page.has("pageNo") ? integer(page, "pageNo") : 1);
        int pageSize = page.has("pageSize") && integer(page, "pageSize") > 0 ? integer(page, "pageSize") : 15;
        int total = items.size();
        JsonArray slice = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(total, pageNo * pageSize); i++) {
            slice.add(items.get(i));
        }
        JsonObject answer = ok(slice);
        JsonObject pageResult = new JsonObject();
        pageResult.addProperty("pageNo", pageNo);
        pageResult.addProperty("pageSize", pageSize);
        pageResult.addProperty("totalCount", total);
        pageResult.addProperty("totalPage", (total + pageSize - 1) / pageSize);
        answer.add("pageResult", pageResult);
        return answer;
    }

    /** The "object" key, sent as JSON text (or as an object). */
    static JsonObject object(JsonObject request) {
        JsonElement o = request.get("object");
        if (o != null && o.isJsonObject()) {
            return o.getAsJsonObject();
        }
        if (o != null && o.isJsonPrimitive()) {
            try {
                JsonObject parsed = BackendServer.GSON.fromJson(o.getAsString(), JsonObject.class);
                if (parsed != null) {
                    return parsed;
                }
            } catch (Exception ignored) {
                // not JSON: treated as empty
            }
        }
        return new JsonObject();
    }

    /** "a.jpg,b.jpg" as [{id, imageAddress}]. */
    private static JsonArray images(String addresses) {
        JsonArray images = new JsonArray();
        int id = 1;
        for (String a : addresses.split(",")) {
            if (!a.trim().isEmpty()) {
                JsonObject image = new JsonObject();
                image.addProperty("id", id++);
                image.addProperty("imageAddress", a.trim());
                images.add(image);
            }
        }
        return images;
    }

    static JsonObject copy(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            JsonElement v = row.get(key);
            if (v != null) {
                out.add(key, v.deepCopy());
            } else if (key.equals("images") || key.equals("points") || key.equals("comments")
                    || key.equals("menus") || key.equals("videoManagerSwitch")) {
                out.add(key, new JsonArray());
            }
        }
        return out;
    }

    static JsonArray array(JsonObject row, String key) {
        JsonElement v = row.get(key);
        if (v == null || !v.isJsonArray()) {
            JsonArray a = new JsonArray();
            row.add(key, a);
            return a;
        }
        return v.getAsJsonArray();
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** A number or numeric text; 0 when absent or not a number. */
    static int integer(JsonObject o, String key) {
        return parseInt(str(o, key));
    }

    static long lng(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int parseInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String date(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
