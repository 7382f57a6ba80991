/*
 * Answers the app's API actions from JSON records kept in BackendServer.store. dispatch finds the
 * handler for "Module/Action", ignoring case, and runs it while holding LOCK, which page and
 * download also take for their reads; an unknown action gives error 40400. Handlers reply through
 * Store.ok or Store.fail and build their rows as copies of stored records with missing fields
 * defaulted.
 */
package backend;

import backend.BackendServer.Part;
import backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Store.arr;
import static backend.Store.csvHas;
import static backend.Store.def;
import static backend.Store.fail;
import static backend.Store.n;
import static backend.Store.numDesc;
import static backend.Store.ok;
import static backend.Store.s;

/**
 * The action table: "Module/Action" (case-insensitive) to a handler working on {@link Store}.
 * Record kinds used: users, posts, comments, circles, labels, doctors, hospitals, products,
 * classes, ads (AdEName = place: app_start, app_banner, app_hot, app_index_mall, app_mall_hot,
 * app_circle_detail, mall_banner, activity, wanteng), follows, favorites, notices (TypeId = message
 * type, UserId "" = everyone), messageTypes, versions, signs, faceScores, faceShares, uploads,
 * modelPics, pages. Reply field names are the app's entity field names.
 */
final class Actions {
    static final Object LOCK = new Object();

    interface Action {
        JsonObject run(Req r);
    }

    private static final Map<String, Action> TABLE = new HashMap<>();

    private static void on(String module, String action, Action a) {
        TABLE.put((module + "/" + action).toLowerCase(), a);
    }

    static JsonObject dispatch(String module, boolean ashx, Req r) {
        String action = r.s("action"), where = module + (ashx ? "" : ".json") + "?action=" + action;
        Action a = TABLE.get((module + "/" + action).toLowerCase());
        if (a == null) return fail(40400, (action.isEmpty() ? "No action given: " : "Unknown action: ") + where);
        synchronized (LOCK) {
            return a.run(r);
        }
    }

    private static Store db() {
        return BackendServer.store;
    }

    static {
        // ---- start-up ----
        on("Post", "GetStartInfo", r -> {
            int w = r.i("width", 720), h = r.i("height", 1280);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : ads("app_start")) {
                String pic = s(a, "PicUrl");
                a.addProperty("StartImgUrls", pic + (pic.contains("?") ? "&" : "?") + "w=" + w + "&h=" + h);
                out.add(a);
            }
            return ok("", arr(out));
        });
        on("System", "GetNewVersion", r -> {
            String pkg = r.s("app_basePakage");
            long mine = Store.num(r.s("app_innerVersion"));
            JsonObject latest = db().all("versions").stream()
                    .filter(v -> s(v, "Package").isEmpty() || s(v, "Package").equals(pkg))
                    .max(Comparator.comparingLong(v -> n(v, "app_innerVersion"))).orElse(null);
            if (latest == null || n(latest, "app_innerVersion") <= mine) return ok("已是最新版本", new JsonArray());
            JsonObject v = latest.deepCopy();
            v.addProperty("IsForceUpdate", "true".equalsIgnoreCase(s(latest, "IsForceUpdate")) || "1".equals(s(latest, "IsForceUpdate")));
            return ok("", v);
        });
        on("System", "SaveVersionCount", r -> {
            JsonObject v = db().find("versions", "ID", r.s("id"));
            if (v == null) return fail(40022, "版本不存在");
            String k = "true".equalsIgnoreCase(r.s("isAccept")) ? "AcceptCount" : "RefuseCount";
            v.addProperty(k, String.valueOf(n(v, k) + 1));
            return ok("", new JsonArray());
        });

        // ---- ads ----
        on("Activity", "GetAPPAds2", r -> ok("", arr(ads("app_banner"))));
        on("Activity", "GetHotAds", r -> ok("", arr(ads("app_hot"))));
        on("Activity", "GetAds", r -> {
            String lable = r.s("lableId");
            List<JsonObject> rows = ads(r.s("AdEName")).stream().filter(a -> s(a, "LableId").equals(lable)).collect(Collectors.toList());
            int size = r.i("pageSize", 0);
            return ok("", arr(size > 0 && rows.size() > size ? rows.subList(0, size) : rows));
        });
        on("Activity", "GetMallAds", r -> ok("", arr(ads("mall_banner").stream()
                .filter(a -> place(s(a, "Province"), r.s("province")) && place(s(a, "City"), r.s("city")))
                .filter(a -> s(a, "ClassId").isEmpty() || r.s("classId").isEmpty() || r.s("classId").equals("0") || s(a, "ClassId").equals(r.s("classId")))
                .collect(Collectors.toList()))));
        on("Activity", "GetWantengAds", r -> ok("", arr(ads("wanteng").stream().peek(a -> a.addProperty("ImgUrl", s(a, "PicUrl"))).collect(Collectors.toList()))));
        on("Activity", "GetActivityAds", r -> {
            List<JsonObject> rows = ads("activity");
            rows.sort(numDesc("Id"));
            return paged(rows, "Id", r);
        });
        on("Activity", "GetHuoDongState", r -> {
            JsonObject st = new JsonObject();
            st.addProperty("ID", "1");
            st.addProperty("State", ads("activity").stream().filter(a -> s(a, "State").equals("1")).count());
            return ok("", st);
        });

        // ---- products ----
        on("Activity", "GetProductList", r -> {
            String cls = r.s("classId"), type = r.s("couponType");
            List<JsonObject> rows = onSale().stream()
                    .filter(p -> inClass(p, cls))
                    .filter(p -> place(s(p, "Province"), r.s("province")) && place(s(p, "City"), r.s("city")))
                    .filter(p -> type.isEmpty() || type.equals("0") || type.equals(s(p, "CouponType")))
                    .map(Actions::productView).collect(Collectors.toList());
            String[] ord = r.s("orderBy").trim().split("[ +]+");
            Comparator<JsonObject> c = numDesc("ID");
            if (ord.length == 2 && !ord[0].isEmpty()) {
                Comparator<JsonObject> by = Comparator.comparingDouble(p -> Double.parseDouble("0" + s(p, ord[0]).replaceAll("[^0-9.]", "")));
                c = (ord[1].equalsIgnoreCase("DESC") ? by.reversed() : by).thenComparing(c);
            } else if ("true".equalsIgnoreCase(r.s("isHot"))) c = numDesc("OrderCount").thenComparing(c);
            rows.sort(c);
            return area(paged(rows, "ID", r), r);
        });
        on("Activity", "GetUserFavoritesCoupon", r -> {
            String uid = r.s("userId");
            List<JsonObject> rows = onSale().stream()
                    .filter(p -> place(s(p, "Province"), r.s("province")) && place(s(p, "City"), r.s("city")))
                    .map(Actions::productView).collect(Collectors.toList());
            // the user's favourites first, then recommended ones, then newest
            rows.sort(Comparator.comparing((JsonObject p) -> !favorite(uid, "0", s(p, "ID")))
                    .thenComparing(p -> !s(p, "IsRecommend").equals("1")).thenComparing(numDesc("ID")));
            return paged(rows, "ID", r);
        });
        on("Class", "GetAllClass", r -> {
            List<JsonObject> out = new ArrayList<>();
            JsonArray hot = new JsonArray();
            for (JsonObject c : db().all("classes")) {
                if (s(c, "IsHot").equals("1")) hot.add(classRef(c));
                if (!s(c, "ParentId").isEmpty() && !s(c, "ParentId").equals("0")) continue;
                JsonObject o = c.deepCopy();
                JsonArray sub = new JsonArray();
                db().where("classes", x -> s(x, "ParentId").equals(s(c, "PlasticClassId")) && !s(c, "PlasticClassId").equals("0")).forEach(x -> sub.add(classRef(x)));
                o.add("SubClass", sub);
                def(o, "ImgUrl", "");
                out.add(o);
            }
            JsonObject reply = ok("", arr(out));
            reply.add("HotClass", hot);
            return reply;
        });

        // ---- posts and circles ----
        on("Post", "GetPostOfHome", r -> {
            String type = r.s("type"), me = r.s("userId");
            List<JsonObject> rows;
            if (type.equals("4")) rows = db().where("posts", p -> follows(me, "user", s(p, "UserId")) || follows(me, "5", s(p, "CircleId"))
                    || Arrays.stream(s(p, "LableIds").split(",")).anyMatch(l -> follows(me, "5", l.trim())));
            else if (type.equals("5")) rows = db().where("posts", p -> s(p, "IsQFA").equals("1"));
            else rows = db().all("posts");
            List<JsonObject> views = rows.stream().map(p -> postView(p, me, type.equals("5"))).collect(Collectors.toList());
            Comparator<JsonObject> c = numDesc("ID");
            if (type.equals("1")) c = Comparator.comparingLong(Actions::hot).reversed().thenComparing(c);
            views.sort(c);
            return paged(views, "ID", r);
        });
        on("Post", "GetTopPosts", r -> ok("", arr(posts(p -> s(p, "IsTop").equals("1"), r.i("top", 5)))));
        on("Post", "GetHomeRecommendPosts", r -> ok("", arr(posts(p -> s(p, "IsRecommend").equals("1") && !s(p, "ImgUrl").isEmpty(), r.i("pageSize", 10)))));
        on("Post", "GetPopScience", r -> {
            List<JsonObject> rows = posts(p -> s(p, "IsPopScience").equals("1"), r.i("pageSize", 3));
            JsonObject reply = ok("", arr(rows));
            reply.addProperty("ImgUrl", rows.isEmpty() ? "" : s(rows.get(0), "ImgUrl").split(",")[0]);
            return reply;
        });
        on("Post", "GetMorePopScience", r -> paged(posts(p -> s(p, "IsPopScience").equals("1"), Integer.MAX_VALUE), "ID", r));
        on("Lable", "GetHomeRecommendLable", r -> ok("", arr(db().where("labels", l -> s(l, "HomeRecommend").equals("1")).stream().map(l -> {
            JsonObject c = labelRef(l);
            c.addProperty("CircleName", s(l, "LableName"));
            c.addProperty("BigImgUrl", s(l, "BigImgUrl"));
            c.addProperty("IsAttention", follows(r.s("myUserId"), "5", s(l, "LableId")) ? "1" : "0");
            return c;
        }).collect(Collectors.toList()))));

        // ---- users: sign-in, follows, login ----
        on("User", "SignByUserId", r -> {
            String uid = r.s("userId").isEmpty() ? r.s("imei") : r.s("userId"), today = LocalDate.now().toString();
            if (uid.isEmpty()) return fail(40001, "缺少用户");
            if (!db().where("signs", x -> s(x, "UserId").equals(uid) && s(x, "Date").equals(today)).isEmpty())
                return fail(40010, "今天已经签到过了");
            JsonObject sign = new JsonObject();
            sign.addProperty("UserId", uid);
            sign.addProperty("Date", today);
            db().insert("signs", "ID", sign);
            JsonObject u = user(uid);
            if (u == null) return ok("签到成功", new JsonArray());
            addZxb(u, 5, "每日签到");
            return ok("签到成功，积分+5", new JsonArray());
        });
        on("User", "AddAttentionUser", r -> follow(r.s("myUserId"), "user", r.s("toUserId")));
        on("User", "CancleAttentionUser", r -> unfollow(r.s("myUserId"), "user", r.s("toUserId")));
        on("User", "AddAttention", r -> follow(r.s("userId"), r.s("type"), r.s("projectId")));
        on("User", "CancleAttention", r -> unfollow(r.s("userId"), r.s("type"), r.s("projectId")));
        on("User", "Login", r -> {
            String name = r.s("userName"), pwd = r.s("password");
            if (name.isEmpty() || pwd.isEmpty()) return fail(40001, "请输入用户名和密码");
            JsonObject u = db().all("users").stream().filter(x -> name.equals(s(x, "UserName")) || name.equals(s(x, "Mobile"))).findFirst().orElse(null);
            if (u == null) return fail(40002, "用户不存在");
            if (!passwordOk(s(u, "Password"), pwd)) return fail(40003, "密码错误");
            return loggedIn(u, r);
        });
        on("User", "LoginByQQSina", r -> {
            String openId = r.s("openId"), kind = r.s("state");
            if (openId.isEmpty()) return fail(40004, "缺少openId");
            JsonObject u = db().all("users").stream().filter(x -> openId.equals(s(x, "OpenId")) && kind.equals(s(x, "OpenType"))).findFirst().orElse(null);
            if (u == null) {
                u = new JsonObject();
                u.addProperty("UserId", db().nextId("users", "UserId"));
                u.addProperty("UserName", (kind.isEmpty() ? "open" : kind) + "_" + openId);
                u.addProperty("NickName", r.s("nickName").isEmpty() ? "用户" + s(u, "UserId") : r.s("nickName"));
                u.addProperty("UserFace", r.s("userFace"));
                u.addProperty("UserType", "0");
                u.addProperty("OpenId", openId);
                u.addProperty("OpenType", kind);
                u.addProperty("AddTime", Store.now());
                db().insert("users", "UserId", u);
            }
            return loggedIn(u, r);
        });

        // ---- messages ----
        on("Message", "GetMessageTypeList", r -> {
            String me = r.s("userId"), since = since(r.s("lastOpenTime"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : db().all("messageTypes")) {
                List<JsonObject> mine = notices(me, x -> s(x, "TypeId").equals(s(t, "ID")));
                JsonObject m = t.deepCopy();
                m.addProperty("NewTipsCount", mine.stream().filter(x -> s(x, "AddTime").compareTo(since) > 0).count());
                m.addProperty("LastPushTitle", mine.isEmpty() ? s(t, "Intro") : s(mine.get(0), "Title"));
                m.addProperty("LastPushTime", mine.isEmpty() ? "" : s(mine.get(0), "AddTime"));
                def(m, "ImgUrl", "");
                out.add(m);
            }
            out.sort(Comparator.comparingLong(m -> n(m, "ID")));
            return ok("", arr(out));
        });
        on("Message", "GetNewPushMessageCount", Actions::tips);
        on("Message", "GetNewMessageTips", Actions::tips);
        on("Doctor", "GetDoctorInfoOnline", r -> {
            String who = r.s("doctorName");
            JsonObject d = db().all("doctors").stream().filter(x -> !who.isEmpty() && (who.equals(s(x, "KefuAccount")) || who.equals(s(x, "DoctorName")))).findFirst().orElse(null);
            if (d == null) return fail(40022, "医生不存在: " + who);
            JsonObject o = new JsonObject();
            o.addProperty("DoctorId", s(d, "DoctorId"));
            o.addProperty("DoctorName", s(d, "DoctorName"));
            o.addProperty("Online", (int) n(d, "Online"));
            return ok("", o);
        });

        // ---- face screens and uploads ----
        on("Post", "GetModelsPic", r -> {
            List<JsonObject> pics = db().all("modelPics");
            if (pics.isEmpty()) return ok("暂无模特图片", new JsonArray());
            JsonObject o = new JsonObject();
            o.addProperty("ImgUrl", pics.stream().map(p -> s(p, "ImgUrl")).collect(Collectors.joining(",")));
            return ok("", o);
        });
        on("User", "AddFaceScore", r -> {
            int score = r.i("Score", 0);
            if (score < 1 || score > 100) return fail(40020, "Score out of range: " + r.s("Score"));
            List<JsonObject> all = db().all("faceScores");
            long below = all.stream().filter(x -> n(x, "Score") < score).count();
            int beat = all.isEmpty() ? 50 : (int) (below * 100 / all.size());
            JsonObject rec = new JsonObject();
            rec.addProperty("Score", score);
            rec.addProperty("AddTime", Store.now());
            db().insert("faceScores", "ID", rec);
            JsonObject fs = new JsonObject();
            fs.addProperty("FaceUrl", "");
            fs.addProperty("CompareResult", "颜值" + score + "分，击败了" + beat + "%的用户");
            fs.addProperty("ShareTitle", "我的颜值是" + score + "分");
            fs.addProperty("ShareContent", "我测了颜值，得了" + score + "分，击败了" + beat + "%的用户，你也来试试！");
            JsonObject reply = ok("", fs);
            fs.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            return reply;
        });
        on("UploadFile", "UploadFaceScore", r -> {
            if (r.files.isEmpty()) return fail(40030, "没有上传文件");
            JsonObject share = new JsonObject();
            share.addProperty("FaceUrl", BackendServer.keep(r.files.get(0), "face"));
            share.addProperty("CompareResult", r.s("compareResult"));
            share.addProperty("AddTime", Store.now());
            db().insert("faceShares", "ID", share);
            share.addProperty("FaceLinkUrl", "http://api.sampleclinic.example/page/share/FaceScore.aspx?ID=" + s(share, "ID"));
            JsonObject reply = ok("", share);
            reply.addProperty("FaceUrl", s(share, "FaceUrl"));
            reply.addProperty("FaceLinkUrl", s(share, "FaceLinkUrl"));
            return reply;
        });
        on("UploadFile", "UploadFile", Actions::upload);
        on("UploadFile", "UploadFileMultiple", Actions::upload);

        // ---- doctors and hospitals ----
        on("Doctor", "FindDoctor", r -> {
            String cls = r.s("classId"), hid = r.s("hospitalId"), name = r.s("name");
            List<JsonObject> rows = db().where("doctors", d -> place(s(d, "Province"), r.s("province")) && place(s(d, "City"), r.s("city"))
                    && certified(d, r.s("creditLevel")) && inClass(d, cls) && (hid.isEmpty() || hid.equals(s(d, "HospitalId")))
                    && (name.isEmpty() || s(d, "DoctorName").contains(name)))
                    .stream().map(d -> doctorView(d, "")).sorted(numDesc("DoctorId")).collect(Collectors.toList());
            return paged(rows, "DoctorId", r);
        });
        on("Doctor", "GetDoctorInfo", r -> {
            JsonObject d = db().find("doctors", "DoctorId", r.s("doctorId"));
            return d == null ? fail(40022, "医生不存在") : ok("", doctorView(d, r.s("userId")));
        });
        on("Doctor", "GetDoctorByHospitalId", r -> paged(db().where("doctors", d -> s(d, "HospitalId").equals(r.s("hospitalId"))).stream()
                .map(d -> doctorView(d, "")).sorted(numDesc("DoctorId")).collect(Collectors.toList()), "DoctorId", r));
        on("Hospital", "FindHospital", r -> {
            String cls = r.s("classId"), name = r.s("name");
            List<JsonObject> rows = db().where("hospitals", h -> place(s(h, "Province"), r.s("province")) && place(s(h, "City"), r.s("city"))
                    && certified(h, r.s("creditLevel")) && (name.isEmpty() || s(h, "HospitalName").contains(name))
                    && (inClass(h, cls) || db().all("doctors").stream().anyMatch(d -> s(d, "HospitalId").equals(s(h, "HospitalId")) && inClass(d, cls))
                    || onSale().stream().anyMatch(p -> s(p, "HospitalId").equals(s(h, "HospitalId")) && inClass(p, cls))))
                    .stream().map(h -> hospitalView(h, "")).sorted(numDesc("HospitalId")).collect(Collectors.toList());
            return paged(rows, "HospitalId", r);
        });
        on("Hospital", "GetHospitalInfo", r -> {
            JsonObject h = db().find("hospitals", "HospitalId", r.s("hospitalId"));
            return h == null ? fail(40022, "医院不存在") : ok("", hospitalView(h, r.s("userId")));
        });
        on("Hospital", "GetHospitalProductList", r -> paged(onSale().stream().filter(p -> s(p, "HospitalId").equals(r.s("hospitalId")))
                .map(Actions::productView).sorted(numDesc("ID")).collect(Collectors.toList()), "ID", r));
        on("Hospital", "GetHospitalCommentList", r -> paged(hospitalComments(r.s("hospitalId")).stream().map(c -> {
            JsonObject o = c.deepCopy(), u = user(s(c, "UserId"));
            o.addProperty("UserName", s(u, "NickName"));
            o.addProperty("UserFace", s(u, "UserFace"));
            def(o, "ImgUrls", "");
            return o;
        }).sorted(numDesc("CommentId")).collect(Collectors.toList()), "CommentId", r));
        on("Post", "GetMyPostByUserId", r -> {
            String uid = r.s("userId"), did = r.s("doctorId"), hid = r.s("hospitalId"), type = r.s("postType");
            // a user's posts, or a doctor's or hospital's cases (posts tagged with it or written by its account); private
            // questions stay out. postType: "" or "90" all, "91" questions (求方案 and contest entries), else that PostType
            List<JsonObject> rows = db().where("posts", p -> !s(p, "IsPrivate").equals("1")
                    && (type.isEmpty() || type.equals("90") || (type.equals("91") ? s(p, "IsQFA").equals("1") || s(p, "PostType").equals("8") : s(p, "PostType").equals(type)))
                    && (!did.isEmpty() && did.equals(s(p, "DoctorId")) || !hid.isEmpty() && hid.equals(s(p, "HospitalId")) || !uid.isEmpty() && uid.equals(s(p, "UserId"))))
                    .stream().map(p -> postView(p, r.s("myUserId"), false)).sorted(numDesc("ID")).collect(Collectors.toList());
            for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("ROWID", String.valueOf(i + 1));
            return paged(rows, "ID", r);
        });
        on("Post", "AddPrivateCustomPost", r -> {
            JsonObject d = db().find("doctors", "DoctorId", r.s("doctorId"));
            if (user(r.s("userId")) == null) return fail(40001, "请先登录");
            if (d == null) return fail(40022, "医生不存在");
            if (r.s("content").isEmpty()) return fail(40020, "请填写咨询内容");
            JsonObject p = new JsonObject();
            for (String[] k : new String[][]{{"UserId", "userId"}, {"Title", "title"}, {"DetailContent", "content"}, {"ImgUrl", "imgUrl"},
                    {"DoctorId", "doctorId"}, {"LableIds", "lableIds"}, {"CircleId", "circleId"}}) p.addProperty(k[0], r.s(k[1]));
            p.addProperty("PostType", "1");
            p.addProperty("IsPrivate", "1");
            p.addProperty("AddTime", Store.now());
            db().insert("posts", "ID", p);
            p.addProperty("TableInfoId", s(p, "ID"));
            p.addProperty("PostId", s(p, "ID"));
            notice("2", s(d, "UserId"), s(user(r.s("userId")), "NickName") + "向你发起了私人咨询", r.s("userId"));
            return ok("发布成功，" + s(d, "DoctorName") + "会尽快回复您", p);
        });
        on("User", "SendIdentifyCode", r -> {
            if (!r.s("mobile").matches("1\\d{10}")) return fail(40023, "手机号码格式不正确");
            if (!r.s("Vcode").matches("\\d{4,6}")) return fail(40024, "验证码格式不正确");
            JsonObject c = new JsonObject();
            c.addProperty("Mobile", r.s("mobile"));
            c.addProperty("Code", r.s("Vcode"));
            c.addProperty("AddTime", Store.now());
            db().insert("phoneCodes", "ID", c);
            return ok("验证码已发送，请注意查收", new JsonArray());
        });
        on("Message", "GetOrderUserInfoByUserId", r -> {
            JsonObject u = user(r.s("userId"));
            if (u == null) return fail(40001, "请先登录");
            // the contact last given on a booking or an order; else the user's own mobile
            List<JsonObject> given = db().where("bookings", b -> s(b, "UserId").equals(s(u, "UserId")));
            db().where("orders", o -> s(o, "UserId").equals(s(u, "UserId")) && !s(o, "UserName").isEmpty() && !s(o, "mobile").isEmpty()).forEach(o -> {
                JsonObject c = new JsonObject();
                for (String[] k : new String[][]{{"UserName", "UserName"}, {"Mobile", "mobile"}, {"AddTime", "AddTime"}}) c.addProperty(k[0], s(o, k[1]));
                given.add(c);
            });
            JsonObject last = given.stream().max(Comparator.comparing(c -> s(c, "AddTime"))).orElse(null);
            JsonObject m = new JsonObject();
            m.addProperty("Id", s(u, "UserId"));
            m.addProperty("UserName", s(last, "UserName"));
            m.addProperty("Mobile", last == null ? s(u, "Mobile") : s(last, "Mobile"));
            return ok("", m);
        });
        on("Order", "OrderDoctorOrHospital", r -> {
            boolean doctor = r.s("orderType").equals("2");
            JsonObject target = doctor ? db().find("doctors", "DoctorId", r.s("doctorId")) : db().find("hospitals", "HospitalId", r.s("hospitalId"));
            if (user(r.s("userId")) == null) return fail(40001, "请先登录");
            if (target == null) return fail(40022, doctor ? "医生不存在" : "医院不存在");
            if (r.s("userName").isEmpty()) return fail(40020, "请填写联系人");
            if (!r.s("phoneNum").matches("1\\d{10}")) return fail(40023, "手机号码格式不正确");
            JsonObject b = new JsonObject();
            for (String[] k : new String[][]{{"UserId", "userId"}, {"UserName", "userName"}, {"Mobile", "phoneNum"}, {"Require", "require"},
                    {"OrderType", "orderType"}, {"DoctorId", "doctorId"}, {"HospitalId", "hospitalId"}}) b.addProperty(k[0], r.s(k[1]));
            b.addProperty("AddTime", Store.now());
            db().insert("bookings", "ID", b);
            notice("8", r.s("userId"), "您已预约" + s(target, doctor ? "DoctorName" : "HospitalName") + "，客服会尽快与您联系", "");
            return ok("预约成功，客服会尽快与您联系", new JsonArray());
        });
        on("Class", "GetClassByAll", r -> TABLE.get("class/getallclass").run(r));
        on("Class", "GetProvinceAndCityByAll", r -> TABLE.get("class/getallprovinceandcity").run(r));

        // ---- search ----
        on("Post", "GetHotKeyword", r -> ok("", arr(hotWords("Post").stream().map(w -> {
            JsonObject o = new JsonObject();
            o.addProperty("K_Name", s(w, "K_Name"));
            return o;
        }).collect(Collectors.toList()))));
        on("Hospital", "GetHotSearch", r -> {
            JsonObject reply = ok("", new JsonArray());
            reply.addProperty("HotSearch", hotWords("Hospital").stream().map(w -> s(w, "K_Name")).collect(Collectors.joining(",")));
            return reply;
        });
        on("Doctor.ashx", "search", r -> byPage(inProvince(doctors(r.s("keyword")), r.s("province")), r));
        on("Hospital.ashx", "search", r -> byPage(inProvince(hospitals(r.s("keyword")), r.s("province")), r));
        on("Product.ashx", "search", r -> {
            List<JsonObject> rows = onSale().stream().map(Actions::productView)
                    .filter(p -> place(s(p, "Province"), r.s("province")) && matches(r.s("keyword"), p, "Title", "HonSay", "HospitalName"))
                    .collect(Collectors.toList());
            String[] ord = r.s("orderBy").split("[ +]+");
            Comparator<JsonObject> c = numDesc("ID");
            if (ord.length == 2) {
                Comparator<JsonObject> by = Comparator.comparingDouble(p -> Store.num(s(p, ord[0])));
                c = (ord[1].equalsIgnoreCase("DESC") ? by.reversed() : by).thenComparing(c);
            }
            rows.sort(c);
            return byPage(rows, r);
        });
        on("Post.ashx", "search", r -> byPage(db().where("posts", p -> matches(r.s("keyword"), p, "Title", "DetailContent")).stream()
                .map(p -> {
                    JsonObject o = postView(p, "", false);
                    List<String> names = new ArrayList<>();
                    o.getAsJsonArray("Lables").forEach(l -> names.add(s(l.getAsJsonObject(), "LableName")));
                    o.addProperty("LableName", String.join(" ", names));
                    o.addProperty("ClickCountVirtual", s(o, "ClickCount"));
                    return o;
                }).sorted(numDesc("ID")).collect(Collectors.toList()), r));
        on("lable.ashx", "search", r -> byPage(lables(r.s("keyword")), r));
        on("Common.ashx", "search", r -> ok("", searchEntity(r.s("keyword"), Integer.MAX_VALUE)));
        on("HAndD.ashx", "search", r -> ok("", searchEntity(r.s("keyword"), 3)));

        // ---- circles, circle activities, ask-plastic contests and sign-ups ----
        on("Lable", "GetAllCircle", r -> {
            List<JsonObject> all = db().where("labels", Actions::isCircle).stream().map(l -> circleRow(l, r.s("userId"))).collect(Collectors.toList());
            JsonObject reply = ok("", new JsonArray());
            reply.add("AllCircles", arr(all));
            reply.add("AttentCircles", arr(all.stream().filter(c -> s(c, "IsAttention").equals("1")).collect(Collectors.toList())));
            return reply;
        });
        on("Lable", "GetAllLables", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cat : db().where("labels", l -> s(l, "ParentId").equals("0"))) {
                JsonObject o = labelRef(cat);
                o.add("SubLable", arr(subLabels(s(cat, "LableId"))));
                out.add(o);
            }
            JsonObject reply = ok("", arr(out));
            reply.add("HotLable", arr(db().where("labels", l -> s(l, "HomeRecommend").equals("1") && s(l, "LableType").equals("3"))
                    .stream().map(Actions::labelRef).collect(Collectors.toList())));
            return reply;
        });
        on("Lable", "GetCircleDetailsById", r -> {
            String id = r.s("circleId");
            JsonObject l = db().find("labels", "LableId", id), c = db().find("circles", "CircleId", id), o = new JsonObject();
            if (l == null) return fail(40022, "圈子不存在");
            o.addProperty("CircleId", id);
            o.addProperty("CircleName", s(l, "LableName"));
            o.addProperty("ClassName", s(l, "LableName"));
            for (String k : new String[]{"Introduction", "AdminName", "AdminId", "CircleAccount", "ImgUrl"}) o.addProperty(k, s(c, k));
            o.addProperty("BigImgUrl", s(l, "BigImgUrl"));
            o.addProperty("BigImgUrl2", s(l, "BigImgUrl"));
            o.addProperty("IsAttention", follows(r.s("userId"), "5", id) ? 1 : 0);
            o.add("Labels", arr(subLabels(id)));
            return ok("", o);
        });
        on("Lable", "GetAllSuperByCircleId", r -> {
            Map<String, long[]> rank = new HashMap<>();
            for (JsonObject p : circlePosts(r.s("circleId")))
                if (s(user(s(p, "UserId")), "UserType").equals("5")) {
                    long[] x = rank.computeIfAbsent(s(p, "UserId"), k -> new long[2]);
                    x[0]++;
                    x[1] += n(p, "GoodCount");
                }
            int top = r.i("top", 0);
            return ok("", arr(rank.entrySet().stream()
                    .sorted(Comparator.comparingLong((Map.Entry<String, long[]> e) -> e.getValue()[0]).thenComparingLong(e -> e.getValue()[1]).reversed())
                    .limit(top > 0 ? top : Long.MAX_VALUE).map(e -> {
                        JsonObject u = user(e.getKey()), o = new JsonObject();
                        for (String k : new String[]{"UserId", "NickName", "UserFace", "PerSignature"}) o.addProperty(k, s(u, k));
                        o.addProperty("IsAttention", follows(r.s("userId"), "1", e.getKey()) ? "1" : "0");
                        return o;
                    }).collect(Collectors.toList())));
        });
        on("Lable", "GetRecommendPostByCircleId", r -> ok("", arr(circlePosts(r.s("circleId")).stream().map(p -> postView(p, "", false))
                .sorted(Comparator.comparing((JsonObject p) -> !s(p, "IsTop").equals("1") && !s(p, "IsRecommend").equals("1"))
                        .thenComparing(Comparator.comparingLong(Actions::hot).reversed()))
                .limit(Math.max(0, r.i("top", 5))).collect(Collectors.toList()))));
        on("Lable", "GetPostsOfCircleByType", r -> paged(circlePosts(r.s("circleId")).stream()
                .filter(p -> !r.s("type").equals("3") || s(p, "IsRecommend").equals("1"))
                .map(p -> postView(p, r.s("myUserId"), false)).sorted(numDesc("ID")).collect(Collectors.toList()), "ID", r));
        on("Lable", "AddCircle", r -> {
            String name = r.s("circleName"), mobile = r.s("mobile");
            if (user(r.s("userId")) == null) return fail(40001, "请先登录");
            if (name.isEmpty() || !mobile.matches("1\\d{10}")) return fail(40040, "请填写圈子名称和正确的手机号码");
            if (db().find("labels", "LableName", name) != null || db().find("circleApplies", "CircleName", name) != null)
                return fail(40041, "圈子已存在或正在审核: " + name);
            JsonObject a = new JsonObject();
            a.addProperty("UserId", r.s("userId"));
            a.addProperty("CircleName", name);
            a.addProperty("Mobile", mobile);
            a.addProperty("State", "0");
            a.addProperty("AddTime", Store.now());
            db().insert("circleApplies", "ID", a);
            return ok("申请已提交，请等待审核", new JsonArray());
        });
        on("Circle", "GetAllCircles", r -> ok("", arr(db().all("circles").stream().map(c -> {
            JsonObject o = new JsonObject();
            o.addProperty("CircleId", s(c, "CircleId"));
            o.addProperty("ClassName", s(c, "ClassName"));
            return o;
        }).collect(Collectors.toList()))));
        on("Circle", "AddCircleToPost", r -> {
            JsonObject p = findPost(r.s("postType"), r.s("tableInfoId")), c = db().find("circles", "CircleId", r.s("circleId"));
            if (p == null || c == null) return fail(40022, p == null ? "帖子不存在" : "圈子不存在");
            p.addProperty("CircleId", s(c, "CircleId"));
            return ok("已添加到" + s(c, "CircleName"), new JsonArray());
        });
        on("Activity", "GetCouponList", r -> paged(onSale().stream().filter(p -> inClass(p, r.s("classId")))
                .filter(p -> place(s(p, "Province"), r.s("province")) && place(s(p, "City"), r.s("city")))
                .map(Actions::productView).sorted(numDesc("ID")).collect(Collectors.toList()), "ID", r));
        on("Activity", "GetAdsDetailById", r -> {
            JsonObject a = db().find("ads", "ID", r.s("adId"));
            if (a == null) return ok("活动不存在", new JsonArray());
            JsonObject o = a.deepCopy();
            for (String k : new String[]{"PicUrl", "Title", "AdIntro", "State", "ZXB", "Share_Title", "Share_Content", "Share_Url", "Share_ImgUrl"}) def(o, k, "");
            o.addProperty("JoinCount", String.valueOf(entries(s(a, "ID")).size()));
            return ok("", o);
        });
        on("Post", "GetQFAPost", r -> {
            List<JsonObject> rows = db().where("posts", p -> s(p, "IsQFA").equals("1")).stream().map(p -> postView(p, r.s("myUserId"), true)).collect(Collectors.toList());
            rows.sort("true".equalsIgnoreCase(r.s("bReply")) ? Comparator.comparing((JsonObject p) -> s(p, "LastReplyTime")).reversed().thenComparing(numDesc("ID"))
                    : Comparator.comparingLong(Actions::hot).reversed().thenComparing(numDesc("ID")));
            return paged(rows, "ID", r);
        });
        on("Post", "GetPostsByAdId", r -> {
            String type = r.s("type");
            List<JsonObject> rows = entries(r.s("adId")).stream().map(Actions::entryView).filter(e -> !type.equals("4") || n(e, "PVoteCount") > 0).collect(Collectors.toList());
            rows.sort(type.equals("2") ? numDesc("ID") : numDesc("PVoteCount").thenComparing(numDesc("ID")));
            return paged(rows, "ID", r);
        });
        on("Post", "CheckCanJoinActivity", r -> {
            JsonObject no = joinRefusal(r.s("userId"), r.s("adId"));
            return no != null ? no : ok("可以参加", new JsonArray());
        });
        on("Class", "GetAskPlasticClass", r -> {
            if (db().find("ads", "ID", r.s("adId")) == null) return fail(40022, "活动不存在");
            return ok("", arr(db().where("classes", c -> s(c, "ParentId").equals("0")).stream().map(c -> plasticClass(s(c, "PlasticClassId"))).collect(Collectors.toList())));
        });
        on("Post", "AddAskPlastic", r -> {
            String uid = r.s("userId"), adId = r.s("adId");
            JsonObject no = joinRefusal(uid, adId);
            if (no != null) return no;
            if (r.s("content").isEmpty() || r.s("classIds").split(",").length < 2) return fail(40053, "请填写内容并选择两个以上部位");
            JsonObject u = user(uid), p = new JsonObject();
            addZxb(u, -n(db().find("ads", "ID", adId), "ZXB"), "参加活动");
            String id = db().nextId("posts", "ID");
            for (String k : new String[]{"ID", "TableInfoId", "PostId", "VoteCode"}) p.addProperty(k, id);
            p.addProperty("PostType", "8");
            p.addProperty("Title", "看我整哪里");
            p.addProperty("DetailContent", r.s("content"));
            p.addProperty("ImgUrl", r.s("imgUrls"));
            p.addProperty("ClassIds", r.s("classIds"));
            p.addProperty("AdId", adId);
            p.addProperty("UserId", uid);
            p.addProperty("AddTime", Store.now());
            return ok("发布成功", db().insert("posts", "ID", p));
        });
        on("Post", "GetSelfAskPlasticClass", r -> {
            JsonObject p = findPost("8", r.s("tableInfoId"));
            return p == null ? fail(40022, "帖子不存在") : ok("", arr(entryClasses(p)));
        });
        on("Post", "GetVoteCountByPostId", r -> {
            JsonObject p = findPost("8", r.s("tableInfoId"));
            if (p == null) return fail(40022, "帖子不存在");
            List<JsonObject> votes = votes(s(p, "ID")), out = entryClasses(p);
            out.forEach(c -> c.addProperty("VoteCount", String.valueOf(votes.stream().filter(v -> csvHas(s(v, "ClassIds"), s(c, "ClassId"))).count())));
            return ok("", arr(out));
        });
        on("Post", "VoteAskPlastic", r -> {
            String uid = r.s("userId"), classIds = r.s("classIds"), content = r.s("content");
            JsonObject p = findPost("8", r.s("tableInfoId")), u = user(uid);
            if (u == null) return fail(40001, "请先登录");
            if (p == null) return fail(40022, "帖子不存在");
            if (s(db().find("ads", "ID", s(p, "AdId")), "State").equals("3")) return fail(40050, "活动已结束");
            if (classIds.isEmpty() && content.isEmpty()) return fail(40054, "投票或者留言不能为空");
            List<String> names = new ArrayList<>();
            if (!classIds.isEmpty()) {
                if (votes(s(p, "ID")).stream().anyMatch(v -> s(v, "UserId").equals(uid))) return fail(40055, "您已经投过票了");
                for (String id : classIds.split(",")) {
                    if (!csvHas(s(p, "ClassIds"), id.trim())) return fail(40056, "没有这个投票选项: " + id);
                    names.add(s(plasticClass(id.trim()), "ClassName"));
                }
                JsonObject v = new JsonObject();
                v.addProperty("PostId", s(p, "ID"));
                v.addProperty("UserId", uid);
                v.addProperty("ClassIds", classIds);
                v.addProperty("AddTime", Store.now());
                db().insert("votes", "ID", v);
                notice("7", s(p, "UserId"), s(u, "NickName") + "给你投了票", uid);
            }
            JsonObject c = newComment(p, "8", uid, content.isEmpty() ? "投票：" + String.join("、", names) : content, r.s("imgUrls"));
            return ok(classIds.isEmpty() ? "评论成功" : "投票成功", commentView(c));
        });
        on("Post", "GetPostInfoByVoteCode", r -> {
            String code = r.s("voteCode");
            JsonObject p = db().where("posts", x -> s(x, "PostType").equals("8") && !code.isEmpty() && s(x, "VoteCode").equals(code)).stream().findFirst().orElse(null);
            if (p == null) return fail(40022, "没有参赛ID为" + code + "的作品");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"PostType", "TableInfoId", "PostId"}) o.addProperty(k, s(p, k));
            return ok("", o);
        });
        on("Post", "AddBaoMing", r -> {
            String uid = r.s("userId"), tid = r.s("tableInfoId"), phone = r.s("phoneNum");
            JsonObject ad = signUp(tid);
            if (user(uid) == null) return fail(40001, "请先登录");
            if (ad == null) return fail(40022, "活动不存在");
            if (s(ad, "State").equals("3")) return fail(40050, "活动已结束");
            if (r.s("userName").isEmpty() || phone.isEmpty()) return fail(40057, "请填写联系人和手机号码");
            JsonObject code = db().where("phoneCodes", c -> s(c, "Mobile").equals(phone)).stream().reduce((a, b) -> b).orElse(null);
            if (code == null || !s(code, "Code").equals(r.s("phoneCode"))) return fail(40058, "验证码错误");
            if (signedUp(uid, tid)) return fail(40061, "您已报名该活动");
            JsonObject x = new JsonObject();
            for (String k : new String[]{"userId", "tableInfoId", "postId", "userName", "phoneNum", "remark"}) x.addProperty(Character.toUpperCase(k.charAt(0)) + k.substring(1), r.s(k));
            x.addProperty("AddTime", Store.now());
            db().insert("signups", "ID", x);
            return ok("报名成功", new JsonArray());
        });
        on("Post", "GetPostInfoById", r -> {
            String type = r.s("postType"), tid = r.s("tableInfoId"), me = r.s("userId");
            JsonObject o, ad = type.equals("7") ? signUp(tid) : null, p = ad == null ? findPost(type, tid) : null;
            if (ad != null) {
                o = ad.deepCopy();
                o.addProperty("PostType", "7");
                o.addProperty("ImgUrl", s(ad, "PicUrl"));
                o.addProperty("DetailContent", s(ad, "AdIntro"));
                o.addProperty("IsBaoMing", signedUp(me, tid));
                def(o, "PostId", tid);
            } else if (p != null) {
                p.addProperty("ClickCount", String.valueOf(n(p, "ClickCount") + 1));
                o = postDetail(p, me);
                o.addProperty("PVoteCount", String.valueOf(votes(s(p, "ID")).size()));
                o.addProperty("IsVote", votes(s(p, "ID")).stream().anyMatch(v -> s(v, "UserId").equals(me)));
                o.addProperty("AdState", s(db().find("ads", "ID", s(p, "AdId")), "State"));
            } else return fail(40022, "帖子不存在");
            return ok("", o);
        });
        on("Post", "GetPostComment", r -> {
            List<JsonObject> rows = db().where("comments", c -> s(c, "TableInfoId").equals(r.s("tableInfoId"))
                    && (r.s("postType").isEmpty() || s(c, "PostType").equals(r.s("postType")))).stream().map(Actions::commentView).collect(Collectors.toList());
            // an accepted answer first, then newest first
            rows.sort(Comparator.comparing((JsonObject c) -> n(c, "IsAccept") != 1).thenComparing(numDesc("ID")));
            return paged(rows, "ID", r);
        });
        on("Post", "AddPostComment", r -> {
            String me = r.s("userId"), type = r.s("postType"), tid = r.s("tableInfoId"), text = r.s("content");
            JsonObject post = type.equals("7") ? signUp(tid) : findPost(type, tid);
            if (user(me) == null) return fail(40001, "请先登录");
            if (text.isEmpty()) return fail(40044, "请输入评论内容");
            if (post == null) return fail(40022, "帖子不存在");
            JsonObject c = newComment(post, type, me, text, r.s("imgUrls"));
            if (!type.equals("7") && !s(post, "UserId").equals(me)) notice("2", s(post, "UserId"), s(user(me), "NickName") + "评论了你的帖子", me);
            return ok("评论成功", commentView(c));
        });

        // ---- home: first-run voucher ----
        on("Voucher", "Exchange", r -> {
            String me = r.s("userId"), code = r.s("code");
            if (me.isEmpty()) return fail(40001, "请先登录");
            JsonObject v = db().all("vouchers").stream().filter(x -> code.equalsIgnoreCase(s(x, "VoucherCode"))).findFirst().orElse(null);
            if (v == null) return fail(40051, "兑换码不存在");
            if (!s(v, "UserId").isEmpty()) return fail(40052, "兑换码已被使用");
            v.addProperty("UserId", me);
            v.addProperty("ExchangeTime", Store.now());
            return ok("兑换成功，" + s(v, "Name") + s(v, "FaceAmount") + "元已存入您的账户", v.deepCopy());
        });

        // ---- publishing ----
        on("Post", "AddAskPost", r -> {
            // a 求方案 post (bQFA) also carries the 求方案 label
            boolean qfa = "true".equalsIgnoreCase(r.s("bQFA"));
            String labels = r.s("lableIds"), plea = s(db().find("labels", "LableName", "求方案"), "LableId");
            if (qfa && !plea.isEmpty() && !csvHas(labels, plea)) labels = labels.isEmpty() ? plea : labels + "," + plea;
            JsonObject p = newPost(r, "1", r.s("imgUrls"), labels);
            if (p == null) return fail(40001, "请先登录并填写内容");
            p.addProperty("IsQFA", qfa ? "1" : "0");
            return posted(p);
        });
        on("Post", "AddAnli", r -> {
            if (!csvHas("1,2", s(user(r.s("userId")), "UserType"))) return fail(40043, "只有医生和医院可以发布案例");
            JsonObject p = newPost(r, "4", r.s("imgUrl"), r.s("lableIds"));
            if (p == null) return fail(40001, "请先登录并填写内容");
            p.addProperty("CircleId", r.s("classId"));
            p.addProperty("DoctorId", r.s("doctorId"));
            p.addProperty("HospitalId", r.s("hospitalId"));
            return posted(p);
        });
        on("Post", "AddShareLog", r -> {
            JsonObject share;
            if (r.s("shareId").isEmpty() || r.s("shareId").equals("0")) {
                share = newPost(r, "2", r.s("imgUrls"), r.s("lableIds"));
                if (share == null) return fail(40001, "请先登录并填写内容");
                share.addProperty("CircleId", r.s("circleId"));
            } else {
                share = myShare(r);
                if (share == null) return fail(40041, "没有这篇分享");
                if (r.s("content").isEmpty()) return fail(40042, "内容不能为空");
                if (s(share, "DetailContent").isEmpty()) share.addProperty("DetailContent", r.s("content"));
                if (s(share, "ImgUrl").isEmpty()) share.addProperty("ImgUrl", r.s("imgUrls"));
            }
            // entries live in subLogs, where the detail screen (postDetail) reads them
            String shareId = s(share, "ID");
            int count = db().where("subLogs", x -> s(x, "ShareId").equals(shareId)).size();
            JsonObject log = new JsonObject();
            log.addProperty("ShareId", shareId);
            log.addProperty("Title", "第" + (count + 1) + "篇日记");
            log.addProperty("Content", r.s("content"));
            log.addProperty("ImgUrls", r.s("imgUrls"));
            log.addProperty("CreateOn", Store.now());
            db().insert("subLogs", "Id", log);
            return posted(share);
        });
        on("Post", "SaveSharePost", r -> {
            JsonObject share = r.s("shareId").isEmpty() ? null : myShare(r);
            if (share == null && !r.s("shareId").isEmpty()) return fail(40041, "没有这篇分享");
            if (user(r.s("userId")) == null) return fail(40001, "请先登录");
            if (share == null) share = db().insert("posts", "ID", newRecord(r.s("userId"), "2"));
            for (String[] k : new String[][]{{"Price", "price"}, {"LableIds", "lableIds"}, {"ClassName", "className"}, {"HospitalId", "hospitalId"},
                    {"HospitalName", "hospitalName"}, {"DoctorId", "doctorId"}, {"DoctorName", "doctorName"}, {"ImgUrl3", "imgUrl3"}, {"ProductId", "orderId"}})
                share.addProperty(k[0], r.s(k[1]));
            JsonObject o = new JsonObject();
            o.addProperty("ShareId", s(share, "TableInfoId"));
            return ok("保存成功", o);
        });
        on("Post", "ModifySharePost", r -> {
            JsonObject share = myShare(r);
            if (share == null) return fail(40041, "没有这篇分享");
            JsonObject h = db().find("hospitals", "HospitalName", r.s("hospitalName")), d = db().find("doctors", "DoctorName", r.s("doctorName"));
            share.addProperty("ClassName", r.s("className"));
            share.addProperty("Price", r.s("price"));
            share.addProperty("HospitalName", r.s("hospitalName"));
            share.addProperty("HospitalId", s(h, "HospitalId"));
            share.addProperty("DoctorName", r.s("doctorName"));
            share.addProperty("DoctorId", s(d, "DoctorId"));
            return ok("修改成功", new JsonArray());
        });
        on("Post", "GetMySharePostByUserId", r -> paged(myPosts(r.s("userId"), "2"), "ID", r));
        on("Lable", "GetAllCircleByUserId", r -> ok("", arr(db().where("circles", c -> follows(r.s("userId"), "5", s(c, "CircleId"))))));
        on("Lable", "GetSearchLables", r -> ok("", arr(db().where("labels", l -> !r.s("keyword").isEmpty() && !s(l, "ParentId").equals("0")
                && s(l, "LableName").contains(r.s("keyword"))).stream().map(Actions::labelRef).collect(Collectors.toList()))));
        on("Lable", "GetAttentionAndHotLables", r -> {
            boolean qfa = "true".equalsIgnoreCase(r.s("bQFA"));
            Map<String, Long> uses = db().where("posts", p -> !qfa || s(p, "IsQFA").equals("1")).stream()
                    .flatMap(p -> Arrays.stream(s(p, "LableIds").split(","))).map(String::trim).collect(Collectors.groupingBy(x -> x, Collectors.counting()));
            JsonObject reply = ok("", new JsonArray());
            reply.add("HotLables", arr(db().where("labels", l -> uses.containsKey(s(l, "LableId")) && !s(l, "ParentId").equals("0")).stream()
                    .sorted(Comparator.comparingLong((JsonObject l) -> uses.get(s(l, "LableId"))).reversed()).limit(10).map(Actions::labelRef).collect(Collectors.toList())));
            reply.add("AttentLables", arr(db().where("labels", l -> follows(r.s("userId"), "5", s(l, "LableId"))).stream().map(Actions::labelRef).collect(Collectors.toList())));
            return reply;
        });

        // ---- Mine: login, profile, settings, orders, reviews, follows, favourites, points, posts ----
        on("MobileMsg", "GetPhoneCode", r -> {
            String mobile = r.s("mobile");
            if (!mobile.matches("1\\d{10}")) return fail(40040, "手机号码格式不正确");
            JsonObject c = new JsonObject();
            c.addProperty("Mobile", mobile);
            // In this stub the code is only stored in phoneCodes and no text message goes out,
            // although the reply says the code was sent.
            c.addProperty("Code", String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000)));
            c.addProperty("AddTime", Store.now());
            db().insert("phoneCodes", "ID", c);
            return ok("验证码已发送", new JsonArray());
        });
        on("User", "GetPhoneLogin", r -> {
            String mobile = r.s("phoneNum");
            JsonObject code = phoneCode(mobile, r.s("code"));
            if (code == null) return fail(40041, "验证码错误或已过期");
            code.addProperty("Used", "1");
            JsonObject u = db().all("users").stream().filter(x -> mobile.equals(s(x, "Mobile"))).findFirst().orElse(null);
            if (u == null) {
                u = new JsonObject();
                u.addProperty("UserName", mobile);
                u.addProperty("Mobile", mobile);
                u.addProperty("NickName", "用户" + mobile.substring(7));
                u.addProperty("UserType", "0");
                u.addProperty("Zxb", "0");
                u.addProperty("AddTime", Store.now());
                db().insert("users", "UserId", u);
            }
            return loggedIn(u, r);
        });
        on("User", "UpdatePassword", r -> {
            String mobile = r.s("mobile"), pwd = r.s("password");
            JsonObject code = phoneCode(mobile, r.s("code"));
            if (code == null) return fail(40041, "验证码错误或已过期");
            JsonObject u = db().all("users").stream().filter(x -> mobile.equals(s(x, "Mobile"))).findFirst().orElse(null);
            if (u == null) return fail(40002, "该手机号没有注册");
            if (pwd.isEmpty()) return fail(40001, "请输入新密码");
            code.addProperty("Used", "1");
            u.addProperty("Password", pwd);
            return ok("密码修改成功，请重新登录", new JsonArray());
        });
        on("User", "RegisterByHospitalOrDoctor", r -> {
            String type = r.s("type");
            if (r.s("userName").isEmpty() || r.s("hospitalName").isEmpty() || r.s("mobile").isEmpty() || r.s("email").isEmpty())
                return fail(40001, "输入不能为空");
            if (!type.equals("0") && !type.equals("1")) return fail(40021, "未知的入驻类型: " + type);
            JsonObject c = new JsonObject();
            for (String[] k : new String[][]{{"UserName", "userName"}, {"HospitalName", "hospitalName"}, {"Mobile", "mobile"}, {"Email", "email"}, {"Type", "type"}})
                c.addProperty(k[0], r.s(k[1]));
            c.addProperty("State", "0");
            c.addProperty("AddTime", Store.now());
            db().insert("checkIns", "ID", c);
            return ok("提交成功，我们会尽快与您联系", new JsonArray());
        });
        on("User", "Logout", r -> {
            JsonObject u = user(r.s("userId"));
            if (u == null) return fail(40002, "用户不存在");
            u.addProperty("LastLogoutTime", Store.now());
            return ok("已退出登录", new JsonArray());
        });
        on("User", "SetInviteCode", r -> {
            JsonObject u = user(r.s("userId")), inviter = user(r.s("inviteCode").trim());
            if (u == null) return fail(40001, "请先登录");
            if (s(u, "IsInvited").equals("1")) return fail(40050, "已经填写过邀请码");
            if (inviter == null) return fail(40051, "邀请码不存在");
            if (inviter == u) return fail(40052, "不能填写自己的邀请码");
            u.addProperty("IsInvited", "1");
            u.addProperty("InviterId", s(inviter, "UserId"));
            return ok("邀请码填写成功", new JsonArray());
        });
        on("User", "GetUserSetInfo", r -> {
            JsonObject u = user(r.s("userId"));
            if (u == null) return fail(40002, "用户不存在");
            JsonObject o = publicUser(u);
            String id = s(u, "UserId");
            o.addProperty("IsAttention", follows(r.s("viewUserId"), "user", id) ? 1 : 0);
            o.addProperty("FollowNumber", String.valueOf(db().where("follows", f -> s(f, "UserId").equals(id)).size()));
            o.addProperty("FansNumber", String.valueOf(fans(id).size()));
            def(o, "SystemKeFuAccount", "");
            return ok("", o);
        });
        on("User", "UpdateUserInfo", r -> {
            JsonObject u = user(r.s("userId"));
            if (u == null) return fail(40001, "请先登录");
            if (r.s("nickname").isEmpty()) return fail(40001, "昵称不能为空");
            for (String[] k : new String[][]{{"NickName", "nickname"}, {"UserFace", "userFace"}, {"Email", "email"}, {"Sex", "sex"},
                    {"Province", "province"}, {"City", "city"}, {"PerSignature", "perSignature"}})
                if (!r.s(k[1]).isEmpty() || k[0].equals("PerSignature")) u.addProperty(k[0], r.s(k[1]));
            return ok("保存成功", new JsonArray());
        });
        on("User", "GetUserFansList", r -> {
            String me = r.s("myUserId");
            List<JsonObject> rows = fans(r.s("userId")).stream().map(f -> {
                JsonObject o = publicUser(user(s(f, "UserId")));
                o.addProperty("ID", s(f, "Id"));
                o.addProperty("IsAttention", follows(me, "user", s(f, "UserId")) ? 1 : 0);
                return o;
            }).collect(Collectors.toList());
            return paged(rows, "ID", r);
        });
        on("User", "GetMyAttention", r -> {
            String me = r.s("userId"), type = r.s("type");
            String[] t = Actions.FOLLOW_TARGETS.get(type);
            if (me.isEmpty()) return fail(40001, "请先登录");
            if (t == null) return fail(40021, "未知的关注类型: " + type);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : db().where("follows", f -> s(f, "UserId").equals(me) && (s(f, "Type").equals(type) || type.equals("1") && s(f, "Type").equals("user")))) {
                JsonObject target = db().find(t[0], t[1], s(f, "TargetId"));
                if (target == null) continue;
                JsonObject o = t[0].equals("users") ? publicUser(target) : t[0].equals("doctors") ? doctorView(target, "")
                        : t[0].equals("hospitals") ? hospitalView(target, "") : target.deepCopy();
                o.addProperty("Id", s(f, "Id"));
                o.addProperty("IsAttention", 1);
                rows.add(o);
            }
            rows.sort(numDesc("Id"));
            return paged(rows, "Id", r);
        });
        on("User", "GetMyFavorits", r -> {
            String me = r.s("userId"), type = r.s("favType");
            List<JsonObject> favs = db().where("favorites", f -> s(f, "UserId").equals(me) && s(f, "FavType").equals(type));
            favs.sort(numDesc("ID"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : favs) {
                JsonObject p = db().find(type.equals("1") ? "posts" : "products", "ID", s(f, "FavTypeId"));
                if (p != null) rows.add(type.equals("1") ? postView(p, me, false) : productView(p));
            }
            return paged(rows, "ID", r);
        });
        on("Order", "GetMyOrders", r -> {
            String state = r.s("state");
            List<JsonObject> rows = myOrders(r.s("userId"), o -> state.isEmpty() || state.equals("0") || csvHas(state, s(o, "State")));
            return paged(rows, "ID", r);
        });
        on("Activity", "GetCouponCommentList", r -> ok("", arr(myOrders(r.s("userId"), o -> s(o, "State").equals("4")))));
        on("Activity", "AddCouponComment", r -> {
            String me = r.s("userId"), id = r.s("Id");
            int stars = r.i("commentStart", 0);
            if (user(me) == null) return fail(40001, "请先登录");
            if (stars < 1 || stars > 5) return fail(40060, "请选择评分");
            if (r.s("commentContent").isEmpty()) return fail(40061, "请输入评价内容");
            List<JsonObject> open = db().where("orders", o -> s(o, "UserId").equals(me) && s(o, "State").equals("4"));
            JsonObject order = open.stream().filter(o -> s(o, "ID").equals(id)).findFirst()
                    .orElse(open.stream().filter(o -> s(o, "AdId").equals(id)).findFirst().orElse(null));
            if (order == null) return fail(40062, "没有待评价的订单");
            JsonObject c = new JsonObject();
            c.addProperty("UserId", me);
            c.addProperty("OrderId", s(order, "ID"));
            c.addProperty("ProductId", s(order, "AdId")); // the product's comments list reads it
            c.addProperty("CommentType", r.s("commentType"));
            c.addProperty("CommentStart", String.valueOf(stars));
            c.addProperty("CommentContent", r.s("commentContent"));
            c.addProperty("ImgUrls", r.s("imgurls"));
            c.addProperty("AddTime", Store.now());
            c.addProperty("UpdateTime", s(c, "AddTime"));
            db().insert("couponComments", "ID", c);
            order.addProperty("State", "5");
            JsonObject st = new JsonObject();
            st.addProperty("State", "5");
            return ok("评价成功", st);
        });
        on("Zxb", "GetZXBCountByUserId", r -> {
            JsonObject u = user(r.s("userId"));
            if (u == null) return fail(40002, "用户不存在");
            String id = s(u, "UserId");
            JsonObject c = new JsonObject();
            c.addProperty("ZXBCount", String.valueOf(n(u, "Zxb")));
            c.addProperty("FavouriteCount", String.valueOf(db().where("favorites", f -> s(f, "UserId").equals(id)).size()));
            c.addProperty("AttentionCount", String.valueOf(db().where("follows", f -> s(f, "UserId").equals(id)).size()));
            return ok("", c);
        });
        on("Zxb", "GetZXBRuleList", r -> ok("", arr(db().all("zxbRules"))));
        on("Zxb", "GetZXBDetailByUserId", r -> {
            List<JsonObject> rows = db().where("zxbDetails", x -> s(x, "UserId").equals(r.s("userId")));
            rows.sort(Comparator.comparing((JsonObject x) -> s(x, "AddTime")).reversed());
            return ok("", arr(rows));
        });
        on("Post", "GetPostByMyReply", r -> {
            String me = r.s("userId");
            List<JsonObject> rows = db().where("posts", p -> comments(s(p, "ID")).stream().anyMatch(x -> s(x, "UserId").equals(me)))
                    .stream().map(p -> postView(p, me, false)).sorted(numDesc("ID")).collect(Collectors.toList());
            return paged(rows, "ID", r);
        });

        // ---- posts and comments ----
        on("Post", "GetPostCommentReply", r -> {
            if (db().find("comments", "ID", r.s("commentId")) == null) return fail(40022, "评论不存在");
            return paged(replies(r.s("commentId")), "ID", r);
        });
        on("Post", "GetAdsByPost", r -> ok("", arr(ads("post_detail").stream().filter(a -> s(a, "CircleId").equals(r.s("clrcleId"))).map(a -> {
            JsonObject o = new JsonObject();
            o.addProperty("Title", s(a, "Title"));
            o.addProperty("ImgUrl", s(a, "PicUrl"));
            o.addProperty("LinkUrl", s(a, "LinkUrl"));
            return o;
        }).collect(Collectors.toList()))));
        on("Post", "SetPostSupportCount", r -> like(r.s("userId"), "post", findPost(r.s("postType"), r.s("tableInfoId")), r.i("type", 1)));
        on("Post", "SetCommentGoodCount", r -> like(r.s("userId"), "comment", db().find("comments", "ID", r.s("commentId")), r.i("increaseType", 1)));
        on("Post", "GetGoodReplyCountByCommentId", r -> {
            JsonObject c = db().find("comments", "ID", r.s("commentId"));
            if (c == null) return fail(40022, "评论不存在");
            JsonObject o = new JsonObject();
            o.addProperty("SupportState", liked(r.s("userId"), "comment", s(c, "ID")) ? "1" : "0");
            o.addProperty("GoodCount", s(c, "GoodCount"));
            return ok("", o);
        });
        on("Post", "AddPostCommentReply", r -> {
            String me = r.s("userId"), text = r.s("content");
            JsonObject c = db().find("comments", "ID", r.s("commentId"));
            if (user(me) == null) return fail(40001, "请先登录");
            if (text.isEmpty()) return fail(40044, "请输入回复内容");
            if (c == null) return fail(40022, "评论不存在");
            JsonObject x = add("replies", "ID", "CommentId", s(c, "ID"), "PostId", s(c, "PostId"), "TableInfoId", s(c, "TableInfoId"),
                    "PostType", s(c, "PostType"), "UserId", me, "AtUserId", r.s("atUserId").isEmpty() ? s(c, "UserId") : r.s("atUserId"),
                    "ReplyContent", text, "ImgUrls", r.s("imgUrls"));
            if (!s(x, "AtUserId").equals(me)) notice("2", s(x, "AtUserId"), s(user(me), "NickName") + "回复了你", me);
            return ok("回复成功", replyView(x));
        });
        on("Post", "DelPostComment", r -> {
            JsonObject c = db().find("comments", "ID", r.s("commentId")), refused = refuse(c, r.s("userId"), "评论");
            if (refused != null) return refused;
            db().all("comments").remove(c);
            db().all("replies").removeIf(x -> s(x, "CommentId").equals(s(c, "ID")));
            return ok("删除成功", new JsonArray());
        });
        on("Post", "DelPostCommentReply", r -> {
            JsonObject x = db().find("replies", "ID", r.s("replyId")), refused = refuse(x, r.s("userId"), "回复");
            if (refused != null) return refused;
            db().all("replies").remove(x);
            return ok("删除成功", new JsonArray());
        });
        on("Post", "DeletePost", r -> {
            JsonObject p = findPost(r.s("postType"), r.s("tableInfoId")), refused = refuse(p, r.s("userId"), "帖子");
            if (refused != null) return refused;
            db().all("posts").remove(p);
            for (JsonObject c : db().where("comments", c -> s(c, "TableInfoId").equals(s(p, "TableInfoId")) && s(c, "PostType").equals(s(p, "PostType")))) {
                db().all("comments").remove(c);
                db().all("replies").removeIf(x -> s(x, "CommentId").equals(s(c, "ID")));
            }
            db().all("subLogs").removeIf(x -> s(x, "ShareId").equals(s(p, "ID")));
            db().all("favorites").removeIf(f -> s(f, "FavType").equals("1") && s(f, "FavTypeId").equals(s(p, "ID")));
            return ok("删除成功", new JsonArray());
        });
        on("Post", "AddPostAccept", r -> {
            String me = r.s("userId");
            JsonObject p = findPost(r.s("postType"), r.s("tableInfoId")), c = db().find("comments", "ID", r.s("replyId"));
            if (p == null || c == null || !s(c, "TableInfoId").equals(s(p, "TableInfoId"))) return fail(40022, "回答不存在");
            if (me.isEmpty() || !s(p, "UserId").equals(me)) return fail(40046, "只有提问的人可以采纳");
            if (s(c, "UserId").equals(me)) return fail(40047, "不能采纳自己的回答");
            if (n(p, "IsAccept") == 1) return fail(40048, "已经采纳过回答了");
            p.addProperty("IsAccept", 1);
            c.addProperty("IsAccept", 1);
            notice("6", s(c, "UserId"), "你的回答被采纳了", me);
            return ok("采纳成功", new JsonArray());
        });
        on("Post", "GetInvitesByPost", r -> {
            JsonObject reply = ok("", new JsonArray());
            for (String list : new String[]{"MyAttents", "Doctors", "Supers"}) reply.add(list, invitees(list, r).get("Data"));
            return reply;
        });
        on("Post", "GetMyAttentionByInvite", r -> invitees("MyAttents", r));
        on("Post", "GetDoctorsByInvite", r -> invitees("Doctors", r));
        on("Post", "GetSupersByInvite", r -> invitees("Supers", r));
        on("Post", "AddInviteByUserId", r -> {
            String me = r.s("userId"), who = r.s("invitedUserId"), postId = r.s("postId");
            if (user(me) == null) return fail(40001, "请先登录");
            if (db().find("posts", "ID", postId) == null || user(who) == null || who.equals(me)) return fail(40022, "邀请对象不存在");
            if (invited(postId, who)) return fail(40049, "已经邀请过了");
            add("invites", "ID", "PostId", postId, "UserId", me, "InvitedUserId", who, "InvitedUserType", r.s("invitedUserType"));
            notice("5", who, s(user(me), "NickName") + "邀请你回答问题", me);
            return ok("邀请成功", new JsonArray());
        });
        on("User", "AddFavorits", r -> {
            String me = r.s("userId"), type = r.s("favType"), id = r.s("favTypeId");
            if (user(me) == null) return fail(40001, "请先登录");
            if (db().find(type.equals("1") ? "posts" : "products", "ID", id) == null) return fail(40022, "收藏对象不存在");
            if (favorite(me, type, id)) return fail(40050, "已经收藏过了");
            add("favorites", "ID", "UserId", me, "FavType", type, "FavTypeId", id);
            return ok("收藏成功", new JsonArray());
        });
        on("User", "CancleFavorits", r -> {
            String me = r.s("userId");
            if (me.isEmpty()) return fail(40001, "请先登录");
            boolean removed = db().all("favorites").removeIf(f -> s(f, "UserId").equals(me) && s(f, "FavType").equals(r.s("favType")) && s(f, "FavTypeId").equals(r.s("favTypeId")));
            return removed ? ok("已取消收藏", new JsonArray()) : fail(40051, "还没有收藏");
        });

        // ---- messages, chats and push ----
        on("Message", "GetPushMessageList", r -> paged(notices(r.s("userId"), x -> r.s("typeId").isEmpty() ? csvHas(Actions.PUSH_TYPES, s(x, "TypeId"))
                : s(x, "TypeId").equals(r.s("typeId"))).stream().map(Actions::pushView).collect(Collectors.toList()), "ID", r));
        on("Message", "GetSupportListByUserId", r -> paged(noticeRows(r.s("userId"), "3"), "ID", r));
        on("Message", "GetInviteListByUserId", r -> paged(noticeRows(r.s("userId"), "5"), "ID", r));
        on("Message", "GetAcceptListByUserId", r -> paged(noticeRows(r.s("userId"), "6"), "ID", r));
        on("Message", "GetVoteListByUserId", r -> paged(noticeRows(r.s("userId"), "7"), "ID", r));
        on("Message", "GetAttentionListByUserId", r -> {
            String me = r.s("userId");
            List<JsonObject> rows = db().where("follows", f -> s(f, "Type").equals("user") && !me.isEmpty() && s(f, "TargetId").equals(me) && user(s(f, "UserId")) != null)
                    .stream().map(f -> {
                        JsonObject o = publicUser(user(s(f, "UserId")));
                        o.addProperty("Id", s(f, "Id"));
                        o.addProperty("AddTime", s(f, "AddTime"));
                        return o;
                    }).sorted(numDesc("Id")).collect(Collectors.toList());
            return paged(rows, "Id", r);
        });
        on("Post", "GetAtAllMyPostComment", r -> {
            String me = r.s("userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : db().where("comments", c -> !me.isEmpty() && !me.equals(s(c, "UserId"))))
                if (me.equals(s(db().find("posts", "ID", s(c, "PostId")), "UserId"))) rows.add(atView("1", c, s(c, "ID"), s(c, "CommentContent"), ""));
            for (JsonObject x : db().where("replies", x -> !me.isEmpty() && me.equals(s(x, "AtUserId")) && !me.equals(s(x, "UserId"))))
                rows.add(atView("2", x, s(x, "CommentId"), s(x, "ReplyContent"), s(db().find("comments", "ID", s(x, "CommentId")), "CommentContent")));
            rows.sort(Comparator.comparing((JsonObject o) -> s(o, "UpdateTime")).thenComparing(o -> s(o, "Cursor")).reversed());
            // the cursor is the last row's pair (ID, AtType): comments and replies number apart
            String from = r.s("fromId").isEmpty() || r.s("fromId").equals("0") ? "" : r.s("fromType") + "-" + r.s("fromId");
            int size = r.i("pageSize", 10);
            return Store.paged(Store.page(rows, "Cursor", from, r.s("direction"), size), rows.size(), size);
        });

        // ---- mall, orders and payment ----
        // Kinds: couponComments (ProductId), vouchers (UserId; State "0" unused, "1" used), phoneCodes (Mobile, Code).
        // Order State: "6" unpaid, "1" paid, "3" confirmed, "4"/"5" done, "2" cancelled, "7" refund asked.
        on("Class", "GetAllProvinceAndCity", r -> {
            List<JsonObject> cities = db().all("cities").stream().map(c -> {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"City", "AreaCode", "AreaId"}) o.addProperty(k, s(c, k));
                return o;
            }).sorted(Comparator.comparing((JsonObject c) -> s(c, "AreaCode"))).collect(Collectors.toList());
            JsonObject reply = ok("", arr(cities));
            reply.addProperty("HotCitys", db().where("cities", c -> s(c, "IsHot").equals("1")).stream().map(c -> s(c, "City")).collect(Collectors.joining(",")));
            return reply;
        });
        on("Class", "GetMallProvince", r -> ok("", arr(onSale().stream().map(p -> s(p, "Province")).filter(p -> !p.isEmpty()).distinct().map(p -> {
            JsonObject o = new JsonObject();
            o.addProperty("Province", p);
            return o;
        }).collect(Collectors.toList()))));
        on("Activity", "GetCouponDetail", r -> {
            JsonObject p = db().find("products", "ID", r.s("id"));
            if (p == null) return ok("该产品不存在", new JsonArray());
            JsonObject o = productView(p), h = db().find("hospitals", "HospitalId", s(p, "HospitalId"));
            String uid = r.s("userId");
            o.addProperty("ImgUrl", s(p, "ImgUrl").split(",")[0]);
            o.addProperty("ImgUrl2", s(p, "ImgUrl"));
            def(o, "State", "1");
            o.addProperty("HospitalPhoto", s(h, "UserFace"));
            o.addProperty("HospitalAddress", s(h, "Address"));
            if (s(o, "City").isEmpty()) o.addProperty("City", s(h, "City"));
            o.addProperty("UserZXB", String.valueOf(n(user(uid), "Zxb")));
            o.addProperty("ZXB", String.valueOf(n(p, "ZXB")));
            o.addProperty("IsFavorite", favorite(uid, "0", s(p, "ID")) ? "1" : "0");
            o.addProperty("TotalCommentStart", stars(s(p, "ID")));
            o.addProperty("IsAllowMultiple", "true".equals(s(p, "IsAllowMultiple")));
            for (String k : new String[]{"Prepayment", "AdImgUrl", "AdUrl", "ServiceUrl"}) def(o, k, "");
            return ok("", o);
        });
        on("Activity", "GetCouponCommentListByCouponId", r -> {
            String id = r.s("Id");
            List<JsonObject> rows = db().where("couponComments", c -> s(c, "ProductId").equals(id)).stream().map(c -> {
                JsonObject v = c.deepCopy(), u = user(s(c, "UserId"));
                v.addProperty("UserNickName", s(u, "NickName"));
                v.addProperty("UserFace", s(u, "UserFace"));
                def(v, "ImgUrls", "");
                return v;
            }).sorted(numDesc("ID")).collect(Collectors.toList());
            JsonObject reply = paged(rows, "ID", r);
            reply.addProperty("TotalCommentStart", stars(id));
            return reply;
        });
        on("Voucher", "GetEnableVoucherByProject", r -> {
            JsonObject p = db().find("products", "ID", r.s("projectId"));
            List<JsonObject> usable = db().where("vouchers", v -> p != null && voucherUsable(v, r.s("userId"), n(p, "PreferPrice")));
            JsonObject reply = ok("", arr(usable));
            reply.addProperty("VoucherCount", String.valueOf(usable.size()));
            reply.addProperty("Remark", "每个订单限用一张代金券，抵扣预付款");
            return reply;
        });
        on("MobileMsg", "ValidatePhoneCode", r -> {
            String since = LocalDateTime.now().minusMinutes(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JsonObject last = db().where("phoneCodes", c -> s(c, "Mobile").equals(r.s("mobile")) && s(c, "AddTime").compareTo(since) >= 0)
                    .stream().max(Comparator.comparingLong(c -> n(c, "ID"))).orElse(null);
            if (last == null) return fail(40051, "验证码已失效，请重新获取");
            if (!s(last, "Code").equals(r.s("code"))) return fail(40052, "验证码错误");
            return ok("验证成功", new JsonArray());
        });
        on("Activity", "AddAPPHdOrder", r -> {
            JsonObject u = user(r.s("userId")), p = db().find("products", "ID", r.s("adId"));
            if (u == null) return fail(40001, "请先登录");
            if (p == null || !onSale().contains(p)) return fail(40060, "该产品已下架");
            if (r.s("userName").isEmpty() || !r.s("mobile").matches("1\\d{10}")) return fail(40061, "请填写联系人和正确的手机号码");
            LocalDate day = serviceDate(r.s("orderTime"));
            if (day == null) return fail(40063, "请选择今天以后的预约时间");
            int count = Math.max(1, r.i("dealCount", 1));
            if (count > 1 && !"true".equals(s(p, "IsAllowMultiple"))) return fail(40062, "该项目每单限购一份");
            if (n(u, "Zxb") < n(p, "ZXB")) return fail(40064, "整形币不足");
            JsonObject v = r.s("voucherId").isEmpty() ? null : db().find("vouchers", "Id", r.s("voucherId"));
            if (!r.s("voucherId").isEmpty() && (v == null || !voucherUsable(v, s(u, "UserId"), n(p, "PreferPrice")))) return fail(40065, "代金券不可用");
            long unit = n(p, "Prepayment"), face = v == null ? 0 : n(v, "FaceAmount");
            JsonObject o = new JsonObject(), view = productView(p);
            o.addProperty("ID", db().nextId("orders", "ID"));
            o.addProperty("OrderId", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", n(o, "ID") % 1000000));
            o.addProperty("UserId", s(u, "UserId"));
            o.addProperty("UserName", r.s("userName"));
            o.addProperty("mobile", r.s("mobile"));
            o.addProperty("AdId", s(p, "ID"));
            for (String k : new String[]{"Title", "HospitalId", "HospitalName", "PreferPrice", "SmallImgUrl"}) o.addProperty(k, s(view, k));
            o.addProperty("DealCount", String.valueOf(count));
            o.addProperty("Prepayment", String.valueOf(Math.max(0, unit * count - face)));
            o.addProperty("LeftPrice", String.valueOf((n(p, "PreferPrice") - unit) * count));
            o.addProperty("VoucherId", v == null ? "" : s(v, "Id"));
            o.addProperty("VoucherFaceAmount", String.valueOf(face));
            o.addProperty("State", "6");
            o.addProperty("HdType", "1");
            o.addProperty("OrderDate", day.toString());
            o.addProperty("OrderTime", day + " 00:00:00");
            o.addProperty("AddTime", Store.now());
            o.addProperty("Remark", r.s("beizhu"));
            db().insert("orders", "ID", o);
            if (v != null) v.addProperty("State", "1");
            return ok("订单已生成", orderView(o));
        });
        on("Pay", "BuildRequestParameters", r -> payParameters(r, "1"));
        on("Pay", "BuildWxPayRequestParameters", r -> payParameters(r, "2"));
        on("Pay", "PayNotify", r -> {
            JsonObject o = findOrder(r.s("out_trade_no"));
            String type = r.s("payType");
            if (o == null) return fail(40070, "订单不存在");
            // In this stub no signature in the notice is checked, whereas Alipay and WeChat Pay
            // both sign their payment notices. WeChat also delivers its notice as an XML body, not
            // as request parameters.
            if (!"TRADE_SUCCESS".equals(r.s("trade_status")) && !"SUCCESS".equals(r.s("result_code"))) return fail(40073, "支付未成功");
            if (!r.s("total_fee").equals(due(o, type))) return fail(40072, "支付金额与订单不符");
            if (s(o, "State").equals("6")) {
                o.addProperty("State", "1");
                o.addProperty("PayType", type);
                o.addProperty("PayTime", Store.now());
                o.addProperty("ValidateCode", String.format("%08d", java.util.concurrent.ThreadLocalRandom.current().nextInt(100000000)));
                JsonObject p = db().find("products", "ID", s(o, "AdId"));
                if (p != null) p.addProperty("OrderCount", String.valueOf(n(p, "OrderCount") + n(o, "DealCount")));
                notice("8", s(o, "UserId"), "您的订单“" + s(o, "Title") + "”已支付成功", "");
            }
            return ok("success", new JsonArray());
        });
        on("Pay", "GetTradeStatus", r -> {
            JsonObject o = findOrder(r.s("out_trade_no"));
            if (o == null) return fail(40070, "订单不存在");
            if (!csvHas("1,3,4,5", s(o, "State")) || !s(o, "PayType").equals(r.s("payType"))) return fail(40074, "订单尚未支付");
            return ok("支付成功", new JsonArray());
        });
        on("Order", "GetOrderDetail", r -> {
            JsonObject o = findOrder(r.s("id"));
            return o == null ? fail(40070, "订单不存在") : ok("", orderView(o));
        });
        on("Order", "CancleOrder", r -> {
            JsonObject o = findOrder(r.s("orderId"));
            if (o == null || !s(o, "UserId").equals(r.s("userId"))) return fail(40070, "订单不存在");
            boolean unpaid = s(o, "State").equals("6");
            if (!unpaid && !csvHas("1,3", s(o, "State"))) return fail(40075, "该订单不能取消");
            o.addProperty("State", unpaid ? "2" : "7");
            JsonObject v = db().find("vouchers", "Id", s(o, "VoucherId"));
            if (unpaid && v != null) v.addProperty("State", "0");
            JsonObject st = new JsonObject();
            st.addProperty("State", s(o, "State"));
            return ok(unpaid ? "订单已取消" : "已申请退款", st);
        });
        on("Order", "ModifyOrderDate", r -> {
            JsonObject o = findOrder(r.s("orderId"));
            if (o == null || !s(o, "UserId").equals(r.s("userId"))) return fail(40070, "订单不存在");
            if (!csvHas("1,3,6", s(o, "State"))) return fail(40076, "该订单不能修改预约时间");
            LocalDate day = serviceDate(r.s("orderDate"));
            if (day == null) return fail(40063, "请选择今天以后的预约时间");
            o.addProperty("OrderDate", day.toString());
            o.addProperty("OrderTime", day + " 00:00:00");
            return ok("预约时间已改为" + day, new JsonArray());
        });
    }

    // ---- shared pieces ----

    private static JsonObject paged(List<JsonObject> ordered, String key, Req r) {
        int size = r.i("pageSize", 10);
        return Store.paged(Store.page(ordered, key, r.s("fromId"), r.s("direction"), size), ordered.size(), size);
    }

    static JsonObject user(String id) {
        return db().find("users", "UserId", id);
    }

    /** A user as the login replies carry it (no password or open id). */
    private static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("Password");
        o.remove("OpenId");
        o.remove("OpenType");
        for (String k : new String[]{"UserType", "NickName", "UserName", "UserFace", "Email", "Province", "City", "Sex", "IsInvited", "KefuAccount", "KefuMobile", "HospitalId", "DoctorId", "PerSignature"})
            def(o, k, k.equals("UserType") || k.equals("IsInvited") ? "0" : "");
        o.addProperty("Userinfo", s(u, "PerSignature"));
        return o;
    }

    private static JsonObject loggedIn(JsonObject u, Req r) {
        if (s(u, "KefuAccount").isEmpty() && !r.s("KefuAccount").isEmpty()) u.addProperty("KefuAccount", r.s("KefuAccount"));
        u.addProperty("LastLoginTime", Store.now());
        return ok("登录成功", publicUser(u));
    }

    /** The password as stored, or its MD5 (32 hex, or the middle or first 16), in either case. */
    static boolean passwordOk(String stored, String sent) {
        if (stored.isEmpty()) return false;
        if (sent.equals(stored)) return true;
        try {
            StringBuilder h = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(stored.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", b));
            String md5 = h.toString();
            return sent.equalsIgnoreCase(md5) || sent.equalsIgnoreCase(md5.substring(8, 24)) || sent.equalsIgnoreCase(md5.substring(0, 16));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    static boolean follows(String who, String type, String target) {
        return !who.isEmpty() && !target.isEmpty() && db().all("follows").stream()
                .anyMatch(f -> s(f, "UserId").equals(who) && s(f, "Type").equals(type) && s(f, "TargetId").equals(target));
    }

    private static final Map<String, String[]> FOLLOW_TARGETS = Map.of(
            "user", new String[]{"users", "UserId"}, "1", new String[]{"users", "UserId"}, "2", new String[]{"doctors", "DoctorId"},
            "4", new String[]{"hospitals", "HospitalId"}, "5", new String[]{"labels", "LableId"});

    private static JsonObject follow(String me, String type, String target) {
        if (me.isEmpty()) return fail(40001, "请先登录");
        String[] t = Actions.FOLLOW_TARGETS.get(type);
        if (t == null) return fail(40021, "未知的关注类型: " + type);
        if (db().find(t[0], t[1], target) == null) return fail(40022, "关注对象不存在");
        if (type.equals("user") && me.equals(target)) return fail(40036, "不能关注自己");
        if (follows(me, type, target)) return fail(40035, "已经关注过了");
        JsonObject f = new JsonObject();
        f.addProperty("UserId", me);
        f.addProperty("Type", type);
        f.addProperty("TargetId", target);
        f.addProperty("AddTime", Store.now());
        db().insert("follows", "Id", f);
        if (type.equals("user")) notice("4", target, s(user(me), "NickName") + "关注了你", me);
        return ok("关注成功", new JsonArray());
    }

    private static JsonObject unfollow(String me, String type, String target) {
        if (me.isEmpty()) return fail(40001, "请先登录");
        boolean removed = db().all("follows").removeIf(f -> s(f, "UserId").equals(me) && s(f, "Type").equals(type) && s(f, "TargetId").equals(target));
        return removed ? ok("已取消关注", new JsonArray()) : fail(40037, "还没有关注");
    }

    static boolean favorite(String me, String favType, String id) {
        return !me.isEmpty() && db().all("favorites").stream()
                .anyMatch(f -> s(f, "UserId").equals(me) && s(f, "FavType").equals(favType) && s(f, "FavTypeId").equals(id));
    }

    /** Adds a message for a user (userId "" = everyone) under a message type of GetMessageTypeList. */
    static JsonObject notice(String typeId, String userId, String title, String fromUserId) {
        JsonObject x = new JsonObject();
        x.addProperty("TypeId", typeId);
        x.addProperty("UserId", userId);
        x.addProperty("FromUserId", fromUserId);
        x.addProperty("Title", title);
        x.addProperty("AddTime", Store.now());
        return db().insert("notices", "ID", x);
    }

    /** Notices a user sees (own and broadcast), newest first. */
    private static List<JsonObject> notices(String me, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> l = db().where("notices", x -> (s(x, "UserId").isEmpty() || s(x, "UserId").equals(me)) && p.test(x));
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "AddTime")).reversed().thenComparing(numDesc("ID")));
        return l;
    }

    /** Accepts "yyyy-MM-dd HH:mm:ss" or epoch milliseconds; "" means from the beginning. */
    private static String since(String t) {
        if (t.matches("\\d{10,}"))
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(t)), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return t;
    }

    private static JsonObject tips(Req r) {
        String me = r.s("userId"), since = since(r.s("lastUpdateTime"));
        List<JsonObject> fresh = notices(me, x -> s(x, "AddTime").compareTo(since) > 0);
        JsonObject t = new JsonObject();
        t.addProperty("LastClickTime", Store.now());
        t.addProperty("PushMsgCount", String.valueOf(fresh.stream().filter(x -> csvHas("1,8,9", s(x, "TypeId"))).count()));
        t.addProperty("ReplyCount", String.valueOf(fresh.stream().filter(x -> s(x, "TypeId").equals("2")).count()));
        t.addProperty("MessageCount", fresh.size());
        return ok("", t);
    }

    /** Ads shown at one place, in Sort order; each carries Id (= ID unless set) and a non-null LinkUrl. */
    static List<JsonObject> ads(String place) {
        List<JsonObject> l = db().where("ads", a -> s(a, "AdEName").equals(place) && !s(a, "Hidden").equals("1"))
                .stream().map(a -> {
                    JsonObject o = a.deepCopy();
                    def(o, "Id", s(a, "ID"));
                    for (String k : new String[]{"LinkUrl", "PicUrl", "Title", "AdType", "PostType", "PostId", "AdId", "State"}) def(o, k, "");
                    return o;
                }).collect(Collectors.toList());
        l.sort(Comparator.comparingLong(a -> n(a, "Sort")));
        return l;
    }

    /** Place filter: a blank, nationwide ("…全国", "中国") or unset side matches everything; else one name starts the other. */
    static boolean place(String have, String want) {
        if (want.isEmpty() || have.isEmpty() || want.endsWith("全国") || want.equals("中国")) return true;
        return have.startsWith(want) || want.startsWith(have);
    }

    private static List<JsonObject> onSale() {
        return db().where("products", p -> s(p, "State").isEmpty() || s(p, "State").equals("1"));
    }

    /** classId "" or "0" = all; otherwise the product's ClassIds hold it or one of its sub classes. */
    private static boolean inClass(JsonObject p, String cls) {
        if (cls.isEmpty() || cls.equals("0")) return true;
        String ids = s(p, "ClassIds");
        return csvHas(ids, cls) || db().where("classes", c -> s(c, "ParentId").equals(cls)).stream().anyMatch(c -> csvHas(ids, s(c, "PlasticClassId")));
    }

    static JsonObject productView(JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject h = db().find("hospitals", "HospitalId", s(p, "HospitalId"));
        if (h != null) def(o, "HospitalName", s(h, "HospitalName"));
        for (String k : new String[]{"Title", "HonSay", "HospitalName", "PreferPrice", "MarketPrice", "ImgUrl", "City", "Province", "CouponType"}) def(o, k, "");
        def(o, "OrderCount", "0");
        def(o, "IsRecommend", "0");
        def(o, "CommentScore", "5");
        def(o, "SmallImgUrl", s(o, "ImgUrl").split(",")[0]);
        if (!s(p, "EndDate").isEmpty()) {
            long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(p, "EndDate").substring(0, 10)));
            o.addProperty("LeftTime", days + "天"); // "-3天" once ended
        } else def(o, "LeftTime", "30天");
        return o;
    }

    private static JsonObject classRef(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("ClassName", s(c, "ClassName"));
        o.addProperty("PlasticClassId", s(c, "PlasticClassId"));
        return o;
    }

    private static JsonObject labelRef(JsonObject l) {
        JsonObject o = new JsonObject();
        o.addProperty("LableId", s(l, "LableId"));
        o.addProperty("LableName", s(l, "LableName"));
        o.addProperty("LableType", (int) n(l, "LableType"));
        return o;
    }

    private static List<JsonObject> posts(java.util.function.Predicate<JsonObject> p, int limit) {
        List<JsonObject> l = db().where("posts", p).stream().map(x -> postView(x, "", false)).sorted(numDesc("ID")).collect(Collectors.toList());
        return l.size() > limit ? new ArrayList<>(l.subList(0, limit)) : l;
    }

    private static List<JsonObject> comments(String postId) {
        return db().where("comments", c -> s(c, "PostId").equals(postId));
    }

    private static long hot(JsonObject v) {
        return n(v, "GoodCount") * 2 + n(v, "ReplyCount") * 3 + n(v, "ClickCount") / 10;
    }

    /** A post as the list screens read it (Forum): author, circle, labels and counts joined in. */
    static JsonObject postView(JsonObject p, String viewer, boolean withQfa) {
        JsonObject o = p.deepCopy();
        JsonObject u = user(s(p, "UserId")), c = db().find("circles", "CircleId", s(p, "CircleId"));
        String type = u == null || s(u, "UserType").isEmpty() ? "0" : s(u, "UserType");
        o.addProperty("UserNickName", s(u, "NickName"));
        o.addProperty("NickName", s(u, "NickName"));
        o.addProperty("UserFace", s(u, "UserFace"));
        o.addProperty("UserType", type);
        o.addProperty("IsAttention", follows(viewer, "user", s(p, "UserId")) ? 1 : 0);
        o.addProperty("IsOfficial", type.equals("9"));
        o.addProperty("CircleName", s(c, "CircleName"));
        o.addProperty("CircleImgUrl", s(c, "ImgUrl"));
        JsonArray lables = new JsonArray();
        for (String id : s(p, "LableIds").split(",")) {
            JsonObject l = db().find("labels", "LableId", id.trim());
            if (l != null) lables.add(labelRef(l));
        }
        o.add("Lables", lables);
        List<JsonObject> cs = comments(s(p, "ID"));
        o.addProperty("ReplyCount", String.valueOf(cs.size()));
        for (String k : new String[]{"Title", "DetailContent", "ImgUrl", "PriceTotal", "CircleId"}) def(o, k, "");
        def(o, "GoodCount", "0");
        def(o, "ClickCount", "0");
        def(o, "IsRecommend", "0");
        def(o, "PostType", "1");
        def(o, "TableInfoId", s(p, "ID"));
        def(o, "PostId", s(p, "ID"));
        def(o, "LastReplyTime", cs.stream().map(x -> s(x, "AddTime")).max(String::compareTo).orElse(s(p, "AddTime")));
        o.addProperty("ImgUrls", s(o, "ImgUrl"));
        if (withQfa) {
            JsonArray qfa = new JsonArray();
            cs.stream().filter(x -> !s(user(s(x, "UserId")), "UserType").isEmpty() && !s(user(s(x, "UserId")), "UserType").equals("0"))
                    .sorted(numDesc("ID")).limit(3).forEach(x -> {
                        JsonObject a = user(s(x, "UserId")), q = new JsonObject();
                        q.addProperty("UserId", s(a, "UserId"));
                        q.addProperty("NickName", s(a, "NickName"));
                        q.addProperty("UserFace", s(a, "UserFace"));
                        q.addProperty("UserType", s(a, "UserType"));
                        q.addProperty("CommentContent", s(x, "CommentContent"));
                        qfa.add(q);
                    });
            o.add("QFA", qfa);
        }
        return o;
    }

    /** UploadFile / UploadFileMultiple: keeps every file part; Data[0].picurls = their URLs, comma-separated. */
    private static JsonObject upload(Req r) {
        if (r.files.isEmpty()) return fail(40030, "没有上传文件");
        List<String> urls = new ArrayList<>();
        for (Part p : r.files) {
            String url = BackendServer.keep(p, "images");
            JsonObject u = new JsonObject();
            u.addProperty("Url", url);
            u.addProperty("UserId", r.s("userId"));
            u.addProperty("AddTime", Store.now());
            db().insert("uploads", "ID", u);
            urls.add(url);
        }
        JsonObject o = new JsonObject();
        o.addProperty("picurls", String.join(",", urls));
        return ok("上传成功", o);
    }

    // ---- doctors and hospitals helpers ----

    /** creditLevel "" = all; otherwise only certified records (CreditLevel 3 or more). */
    private static boolean certified(JsonObject o, String creditLevel) {
        return creditLevel.isEmpty() || n(o, "CreditLevel") >= 3;
    }

    private static JsonObject doctorView(JsonObject d, String viewer) {
        JsonObject o = d.deepCopy(), h = db().find("hospitals", "HospitalId", s(d, "HospitalId"));
        if (h != null) o.addProperty("HospitalName", s(h, "HospitalName"));
        for (String k : new String[]{"DoctorName", "UserId", "HospitalName", "JobTitle", "UserFace", "DoctorProject", "DoctorDescription"}) def(o, k, "");
        def(o, "Photo", s(o, "UserFace"));
        o.addProperty("CreditLevel", (int) n(d, "CreditLevel"));
        o.addProperty("IsAttention", follows(viewer, "2", s(d, "DoctorId")) ? 1 : 0);
        return o;
    }

    private static List<JsonObject> hospitalComments(String hospitalId) {
        return db().where("hospitalComments", c -> s(c, "HospitalId").equals(hospitalId));
    }

    /** A hospital with its follow state for the viewer and its comment count and mean score from the stored comments. */
    private static JsonObject hospitalView(JsonObject h, String viewer) {
        JsonObject o = h.deepCopy();
        for (String k : new String[]{"HospitalName", "UserId", "UserFace", "HospitalPicture", "Address", "OperatingTime", "Description"}) def(o, k, "");
        List<JsonObject> cs = hospitalComments(s(h, "HospitalId"));
        o.addProperty("CommentCount", cs.size());
        o.addProperty("CommentScore", cs.isEmpty() ? 0 : cs.stream().mapToDouble(c -> Double.parseDouble("0" + s(c, "CommentScore"))).average().orElse(0));
        o.addProperty("CreditLevel", (int) n(h, "CreditLevel"));
        o.addProperty("IsAttention", follows(viewer, "4", s(h, "HospitalId")) ? 1 : 0);
        return o;
    }

    // ---- search helpers ----

    /** Hot words that one module's hot-search action lists, in Sort order. */
    private static List<JsonObject> hotWords(String module) {
        List<JsonObject> l = db().where("hotKeywords", w -> s(w, "Module").equals(module));
        l.sort(Comparator.comparingLong(w -> n(w, "Sort")));
        return l;
    }

    /** A blank keyword matches everything; else one of the fields holds it, ignoring case. */
    private static boolean matches(String keyword, JsonObject o, String... fields) {
        if (keyword.isEmpty()) return true;
        for (String f : fields) if (s(o, f).toLowerCase().contains(keyword.toLowerCase())) return true;
        return false;
    }

    /** One page by pageIndex (1-based) and pageSize (default 10), as the index host's handlers page. */
    private static JsonObject byPage(List<JsonObject> rows, Req r) {
        int size = Math.max(1, r.i("pageSize", 10)), from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
        return Store.paged(new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))), rows.size(), size);
    }

    private static List<JsonObject> lables(String keyword) {
        return db().where("labels", l -> matches(keyword, l, "LableName")).stream().map(Actions::labelRef).collect(Collectors.toList());
    }

    private static List<JsonObject> doctors(String keyword) {
        return db().where("doctors", d -> matches(keyword, d, "DoctorName", "HospitalName", "DoctorProject", "JobTitle"));
    }

    private static List<JsonObject> hospitals(String keyword) {
        return db().where("hospitals", h -> matches(keyword, h, "HospitalName", "Address"));
    }

    private static List<JsonObject> inProvince(List<JsonObject> rows, String province) {
        return rows.stream().filter(o -> place(s(o, "Province"), province)).collect(Collectors.toList());
    }

    /** SearchEntity: the doctors, hospitals and labels matching a keyword, at most limit of each. */
    private static JsonObject searchEntity(String keyword, int limit) {
        JsonObject e = new JsonObject();
        e.add("DoctorList", arr(doctors(keyword).stream().limit(limit).collect(Collectors.toList())));
        e.add("HospitalList", arr(hospitals(keyword).stream().limit(limit).collect(Collectors.toList())));
        e.add("LableList", arr(lables(keyword).stream().limit(limit).collect(Collectors.toList())));
        return e;
    }

    // ---- circles and contests helpers ----

    /** A label that is a circle: not a category (ParentId "0"), and standing on its own or under a category. */
    private static boolean isCircle(JsonObject l) {
        String parent = s(l, "ParentId");
        return !parent.equals("0") && (parent.isEmpty() || s(db().find("labels", "LableId", parent), "ParentId").equals("0"));
    }

    private static JsonObject circleRow(JsonObject l, String me) {
        JsonObject o = labelRef(l);
        o.addProperty("CircleName", s(l, "LableName"));
        o.addProperty("BigImgUrl", s(l, "BigImgUrl"));
        o.addProperty("Introduction", s(db().find("circles", "CircleId", s(l, "LableId")), "Introduction"));
        o.addProperty("IsAttention", follows(me, "5", s(l, "LableId")) ? "1" : "0");
        return o;
    }

    private static List<JsonObject> subLabels(String parent) {
        return db().where("labels", l -> s(l, "ParentId").equals(parent)).stream().map(Actions::labelRef).collect(Collectors.toList());
    }

    /** Posts of a circle (or label): its CircleId, or the label or one of its sub-labels among the post's labels. */
    private static List<JsonObject> circlePosts(String id) {
        List<String> ids = new ArrayList<>(List.of(id));
        subLabels(id).forEach(l -> ids.add(s(l, "LableId")));
        return db().where("posts", p -> !id.isEmpty() && (s(p, "CircleId").equals(id) || ids.stream().anyMatch(l -> csvHas(s(p, "LableIds"), l))));
    }

    /** A post by its TableInfoId (posts without one by ID); postType, when given, must match (default "1"). */
    private static JsonObject findPost(String postType, String tableInfoId) {
        return db().where("posts", p -> !tableInfoId.isEmpty() && (s(p, "TableInfoId").isEmpty() ? s(p, "ID") : s(p, "TableInfoId")).equals(tableInfoId)
                && (postType.isEmpty() || postType.equals(s(p, "PostType").isEmpty() ? "1" : s(p, "PostType")))).stream().findFirst().orElse(null);
    }

    /** Entries of an ask-plastic contest: posts of type 8 under its AdId. */
    private static List<JsonObject> entries(String adId) {
        return db().where("posts", p -> s(p, "PostType").equals("8") && s(p, "AdId").equals(adId));
    }

    private static List<JsonObject> votes(String entryId) {
        return db().where("votes", v -> s(v, "PostId").equals(entryId));
    }

    private static JsonObject entryView(JsonObject p) {
        JsonObject o = postView(p, "", false);
        o.addProperty("PVoteCount", String.valueOf(votes(s(p, "ID")).size()));
        return o;
    }

    private static JsonObject plasticClass(String id) {
        JsonObject c = db().find("classes", "PlasticClassId", id), o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("ClassId", id);
        o.addProperty("ClassName", s(c, "ClassName"));
        o.addProperty("ImgUrl", s(c, "ImgUrl"));
        return o;
    }

    /** The body parts an entry asks about, as vote options. */
    private static List<JsonObject> entryClasses(JsonObject p) {
        return Arrays.stream(s(p, "ClassIds").split(",")).map(String::trim).filter(x -> !x.isEmpty()).map(Actions::plasticClass).collect(Collectors.toList());
    }

    /** Changes a user's balance and writes the history row that GetZXBDetailByUserId returns. */
    private static void addZxb(JsonObject u, long delta, String why) {
        u.addProperty("Zxb", String.valueOf(n(u, "Zxb") + delta));
        JsonObject row = new JsonObject();
        row.addProperty("UserId", s(u, "UserId"));
        row.addProperty("MRBName", why);
        row.addProperty("ZXB", (delta < 0 ? "" : "+") + delta);
        row.addProperty("AddTime", Store.now());
        db().insert("zxbDetails", "ID", row);
    }

    /** Why a user may not join a contest, or null when they may. */
    private static JsonObject joinRefusal(String uid, String adId) {
        JsonObject u = user(uid), ad = db().find("ads", "ID", adId);
        if (u == null) return fail(40001, "请先登录");
        if (ad == null || !s(ad, "Type").equals("1")) return fail(40022, "活动不存在");
        if (!csvHas("1,2", s(ad, "State"))) return fail(40050, "活动未开始或已结束");
        if (entries(adId).stream().anyMatch(p -> s(p, "UserId").equals(uid))) return fail(40051, "您已经参加过该活动");
        if (n(u, "Zxb") < n(ad, "ZXB")) return fail(40052, "虹币不足，参加需要" + s(ad, "ZXB") + "虹币");
        return null;
    }

    /** A sign-up activity (an activity ad of PostType 7) by its TableInfoId. */
    private static JsonObject signUp(String tableInfoId) {
        return db().where("ads", a -> s(a, "PostType").equals("7") && !tableInfoId.isEmpty() && s(a, "TableInfoId").equals(tableInfoId)).stream().findFirst().orElse(null);
    }

    private static boolean signedUp(String uid, String tableInfoId) {
        return !uid.isEmpty() && db().all("signups").stream().anyMatch(x -> s(x, "UserId").equals(uid) && s(x, "TableInfoId").equals(tableInfoId));
    }

    private static JsonObject newComment(JsonObject post, String postType, String uid, String content, String imgUrls) {
        JsonObject c = new JsonObject();
        c.addProperty("PostId", s(post, "PostId").isEmpty() ? s(post, "ID") : s(post, "PostId"));
        c.addProperty("TableInfoId", s(post, "TableInfoId").isEmpty() ? s(post, "ID") : s(post, "TableInfoId"));
        c.addProperty("PostType", postType);
        c.addProperty("UserId", uid);
        c.addProperty("CommentContent", content);
        c.addProperty("ImgUrls", imgUrls);
        c.addProperty("GoodCount", "0");
        c.addProperty("AddTime", Store.now());
        return db().insert("comments", "ID", c);
    }

    // ---- home: update download helpers ----

    /** The install package at a version's DownloadUrl: the app's package as the build made it (-Dbackend.apk); null for other paths. */
    static byte[] download(String path) {
        synchronized (LOCK) {
            if (db().all("versions").stream().noneMatch(v -> s(v, "DownloadUrl").replaceFirst("^https?://[^/]+", "").equals(path))) return null;
        }
        try {
            // In this stub every version's DownloadUrl yields the same bytes. They come from the
            // local file named by the backend.apk system property, or target/resources.ap_, and
            // the result is null when that file cannot be read.
            return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("backend.apk", "target/resources.ap_")));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    // ---- publishing helpers ----

    /** A new post of the signed-in user with the request's content; null without a known user or content. */
    private static JsonObject newPost(Req r, String type, String imgs, String labels) {
        if (user(r.s("userId")) == null || r.s("content").isEmpty()) return null;
        JsonObject p = newRecord(r.s("userId"), type);
        p.addProperty("Title", r.s("title"));
        p.addProperty("DetailContent", r.s("content"));
        p.addProperty("ImgUrl", imgs);
        p.addProperty("LableIds", labels);
        return db().insert("posts", "ID", p);
    }

    /** A user's new post record of a PostType, not yet stored; its TableInfoId is its new ID. */
    private static JsonObject newRecord(String userId, String type) {
        JsonObject p = new JsonObject();
        String id = db().nextId("posts", "ID");
        p.addProperty("ID", id);
        p.addProperty("TableInfoId", id);
        p.addProperty("PostType", type);
        p.addProperty("UserId", userId);
        p.addProperty("AddTime", Store.now());
        return p;
    }

    /** The requester's share journal named by shareId (its TableInfoId). */
    private static JsonObject myShare(Req r) {
        JsonObject p = db().find("posts", "TableInfoId", r.s("shareId"));
        return p != null && s(p, "PostType").equals("2") && s(p, "UserId").equals(r.s("userId")) && !r.s("userId").isEmpty() ? p : null;
    }

    private static JsonObject posted(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("TableInfoId", s(p, "TableInfoId"));
        o.addProperty("PostId", s(p, "ID"));
        return ok("发布成功", o);
    }

    /** A user's posts (of one PostType unless "" is given), newest first, as the lists read them. */
    private static List<JsonObject> myPosts(String userId, String type) {
        return db().where("posts", p -> !userId.isEmpty() && s(p, "UserId").equals(userId) && (type.isEmpty() || s(p, "PostType").equals(type)))
                .stream().map(p -> postView(p, userId, false)).sorted(numDesc("ID")).collect(Collectors.toList());
    }

    // ---- Mine helpers ----

    /** The newest unused code sent to a mobile in the last 10 minutes, when it is the one given. */
    private static JsonObject phoneCode(String mobile, String code) {
        String since = LocalDateTime.now().minusMinutes(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonObject last = db().where("phoneCodes", c -> s(c, "Mobile").equals(mobile)).stream().max(Comparator.comparingLong(c -> n(c, "ID"))).orElse(null);
        return last != null && !code.isEmpty() && s(last, "Code").equals(code) && !s(last, "Used").equals("1") && s(last, "AddTime").compareTo(since) >= 0 ? last : null;
    }

    /** Follow records of users following a user, newest first. */
    private static List<JsonObject> fans(String userId) {
        List<JsonObject> l = db().where("follows", f -> s(f, "TargetId").equals(userId) && (s(f, "Type").equals("user") || s(f, "Type").equals("1")) && user(s(f, "UserId")) != null);
        l.sort(numDesc("Id"));
        return l;
    }

    /** A user's orders as the order lists read them, newest first. */
    private static List<JsonObject> myOrders(String userId, java.util.function.Predicate<JsonObject> p) {
        return db().where("orders", o -> !userId.isEmpty() && s(o, "UserId").equals(userId) && p.test(o)).stream().map(o -> {
            JsonObject v = o.deepCopy();
            JsonObject product = db().find("products", "ID", s(o, "AdId"));
            for (String k : new String[]{"MarketPrice", "ImgUrl", "Province", "HospitalId", "DoctorId", "DoctorName"}) def(v, k, s(product, k));
            def(v, "OrderCount", s(o, "DealCount"));
            JsonObject u = user(userId);
            def(v, "HdType", "1");
            def(v, "ShareId", "0");
            def(v, "AddTime", s(o, "OrderTime"));
            def(v, "VoucherFaceAmount", "0");
            def(v, "LeftPrice", String.valueOf(n(o, "PreferPrice") - n(o, "Prepayment")));
            def(v, "UserName", s(u, "NickName"));
            def(v, "mobile", s(u, "Mobile"));
            def(v, "ValidateCode", "");
            v.addProperty("Id", s(o, "ID")); // what the order screens cancel or re-date by
            if (v.get("Lables") == null) v.add("Lables", new JsonArray());
            return v;
        }).sorted(numDesc("ID")).collect(Collectors.toList());
    }

    // ---- posts and comments helpers ----

    /** A post as the detail screen reads it (ForumShare): the list view plus the viewer's like and favourite, journal entries, hospital, doctor and product. */
    private static JsonObject postDetail(JsonObject p, String viewer) {
        JsonObject o = postView(p, viewer, false), h = db().find("hospitals", "HospitalId", s(p, "HospitalId"));
        JsonObject d = db().find("doctors", "DoctorId", s(p, "DoctorId")), product = db().find("products", "ID", s(p, "ProductId"));
        // IsOfficial "1": a share shown as one article; "0": a journal of entries
        o.addProperty("IsOfficial", s(p, "IsOfficial").isEmpty() ? (o.get("IsOfficial").getAsBoolean() ? "1" : "0") : s(p, "IsOfficial"));
        o.addProperty("GoodState", liked(viewer, "post", s(p, "ID")) ? "1" : "0");
        o.addProperty("IsFavorite", favorite(viewer, "1", s(p, "ID")));
        o.addProperty("IsQFA", n(p, "IsQFA"));
        o.addProperty("IsAccept", n(p, "IsAccept"));
        o.addProperty("HospitalName", s(h, "HospitalName"));
        o.addProperty("DoctorName", s(d, "DoctorName"));
        for (String k : new String[]{"HospitalId", "DoctorId", "ProductId", "Price", "ImgUrl3"}) def(o, k, "");
        JsonArray products = new JsonArray(), logs = new JsonArray();
        if (product != null) {
            JsonObject v = productView(product);
            v.addProperty("TotalOrderCount", s(v, "OrderCount"));
            products.add(v);
        }
        o.add("Product", products);
        db().where("subLogs", x -> s(x, "ShareId").equals(s(p, "ID"))).stream().sorted(Comparator.comparingLong(x -> n(x, "Id"))).forEach(logs::add);
        o.add("SubLogs", logs);
        return o;
    }

    /** A comment as the detail screens read it: author, a doctor's title and hospital, and its replies newest first. */
    private static JsonObject commentView(JsonObject c) {
        JsonObject o = c.deepCopy(), u = user(s(c, "UserId"));
        String type = s(u, "UserType").isEmpty() ? "0" : s(u, "UserType");
        o.addProperty("UserNickName", s(u, "NickName"));
        o.addProperty("UserFace", s(u, "UserFace"));
        o.addProperty("UserType", type);
        o.addProperty("JobTitle", type.equals("2") ? s(db().find("doctors", "DoctorId", s(u, "DoctorId")), "JobTitle") : "");
        o.addProperty("HospitalName", type.equals("1") || type.equals("2") ? s(db().find("hospitals", "HospitalId", s(u, "HospitalId")), "HospitalName") : "");
        o.addProperty("IsAccept", n(c, "IsAccept"));
        def(o, "ImgUrls", "");
        def(o, "GoodCount", "0");
        o.add("SubReplies", arr(replies(s(c, "ID"))));
        return o;
    }

    private static List<JsonObject> replies(String commentId) {
        return db().where("replies", x -> s(x, "CommentId").equals(commentId)).stream().map(Actions::replyView).sorted(numDesc("ID")).collect(Collectors.toList());
    }

    private static JsonObject replyView(JsonObject x) {
        JsonObject o = x.deepCopy(), u = user(s(x, "UserId"));
        o.addProperty("UserNickName", s(u, "NickName"));
        o.addProperty("UserFace", s(u, "UserFace"));
        o.addProperty("AtUserNickName", s(user(s(x, "AtUserId")), "NickName"));
        def(o, "ImgUrls", "");
        return o;
    }

    private static boolean liked(String me, String kind, String id) {
        return !me.isEmpty() && db().all("likes").stream().anyMatch(l -> s(l, "UserId").equals(me) && s(l, "Kind").equals(kind) && s(l, "TargetId").equals(id));
    }

    /** Likes (dir 1) or unlikes (dir -1) a post or comment; the reply carries the new GoodCount at the top level. */
    private static JsonObject like(String me, String kind, JsonObject target, int dir) {
        if (user(me) == null) return fail(40001, "请先登录");
        if (target == null) return fail(40022, "内容不存在");
        String id = s(target, "ID");
        boolean had = liked(me, kind, id);
        if (had == (dir > 0)) return fail(40043, had ? "已经赞过了" : "还没有赞过");
        if (dir > 0) {
            add("likes", "ID", "UserId", me, "Kind", kind, "TargetId", id);
            if (!s(target, "UserId").equals(me)) notice("3", s(target, "UserId"), s(user(me), "NickName") + "赞了你", me);
        } else db().all("likes").removeIf(l -> s(l, "UserId").equals(me) && s(l, "Kind").equals(kind) && s(l, "TargetId").equals(id));
        long count = Math.max(0, n(target, "GoodCount") + (dir > 0 ? 1 : -1));
        target.addProperty("GoodCount", String.valueOf(count));
        JsonObject reply = ok(dir > 0 ? "点赞成功" : "已取消点赞", new JsonArray());
        reply.addProperty("GoodCount", count);
        return reply;
    }

    /** Inserts a record of the given name and value pairs, stamped with AddTime. */
    private static JsonObject add(String kind, String idKey, String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        o.addProperty("AddTime", Store.now());
        return db().insert(kind, idKey, o);
    }

    /** Why a user may not delete a record (null when they may: it is theirs). */
    private static JsonObject refuse(JsonObject rec, String me, String what) {
        if (me.isEmpty()) return fail(40001, "请先登录");
        if (rec == null) return fail(40022, what + "不存在");
        return s(rec, "UserId").equals(me) ? null : fail(40045, "只能删除自己的" + what);
    }

    private static boolean invited(String postId, String who) {
        return db().all("invites").stream().anyMatch(x -> s(x, "PostId").equals(postId) && s(x, "InvitedUserId").equals(who));
    }

    /** One page of people to invite to a post (MyAttents: whom I follow; Doctors; Supers: experts), under that list's name. */
    private static JsonObject invitees(String list, Req r) {
        String me = r.s("userId"), postId = r.s("postId"), type = list.equals("Doctors") ? "2" : "5";
        List<JsonObject> rows = db().where("users", u -> !s(u, "UserId").equals(me)
                && (list.equals("MyAttents") ? follows(me, "user", s(u, "UserId")) : s(u, "UserType").equals(type))).stream().map(u -> {
            JsonObject o = new JsonObject();
            o.addProperty("ID", s(u, "UserId"));
            o.addProperty("UserId", s(u, "UserId"));
            o.addProperty("NickName", s(u, "NickName"));
            o.addProperty("UserFace", s(u, "UserFace"));
            o.addProperty("IsInvite", invited(postId, s(u, "UserId")) ? "True" : "False");
            return o;
        }).sorted(numDesc("ID")).collect(Collectors.toList());
        JsonObject page = paged(rows, "ID", r);
        page.add(list, page.get("Data"));
        return page;
    }

    // ---- messages, chats and push helpers ----

    /** Message types that are push messages (system notices, service tips, journal updates). */
    private static final String PUSH_TYPES = "1,8,9";

    /** A notice as a push message row: Msg_Type "1" links a post ("postId,tableInfoId,postType"), "6" an ask-plastic ad, else a web page. */
    private static JsonObject pushView(JsonObject x) {
        JsonObject o = x.deepCopy(), p = db().find("posts", "ID", s(x, "PostId"));
        o.addProperty("Msg_Id", s(x, "ID"));
        o.addProperty("Msg_Content", s(x, "Content"));
        def(o, "Msg_Type", p == null ? "0" : "1");
        def(o, "LinkUrl", p == null ? "http://api.sampleclinic.example/page/notice/detail.aspx?Msg_Id=" + s(x, "ID")
                : s(p, "ID") + "," + (s(p, "TableInfoId").isEmpty() ? s(p, "ID") : s(p, "TableInfoId")) + "," + s(p, "PostType"));
        def(o, "ImgUrl", "");
        return o;
    }

    /** A user's notices of one type as rows naming who did it and the post it was about (Id and ID = the notice's). */
    private static List<JsonObject> noticeRows(String me, String type) {
        return notices(me, x -> s(x, "TypeId").equals(type)).stream().map(x -> {
            JsonObject o = x.deepCopy(), u = user(s(x, "FromUserId")), p = db().find("posts", "ID", s(x, "PostId"));
            if (p == null && type.equals("7")) // a vote's notice names the voter: the entry is their latest vote on one of mine
                p = db().where("votes", v -> s(v, "UserId").equals(s(x, "FromUserId")) && s(v, "AddTime").compareTo(s(x, "AddTime")) <= 0).stream()
                        .map(v -> db().find("posts", "ID", s(v, "PostId"))).filter(q -> q != null && s(q, "UserId").equals(me)).reduce((a, b) -> b).orElse(null);
            if (p != null) {
                JsonObject v = postView(p, me, false);
                for (String k : new String[]{"PostId", "PostType", "TableInfoId", "Title"}) o.addProperty(k, s(v, k));
                o.addProperty("ClassNames", s(v, "CircleName"));
            }
            o.addProperty("Id", s(x, "ID"));
            o.addProperty("NickName", s(u, "NickName"));
            o.addProperty("UserNickName", s(u, "NickName"));
            o.addProperty("UserFace", s(u, "UserFace"));
            o.addProperty("UserId", s(x, "FromUserId"));
            for (String k : new String[]{"PostId", "PostType", "TableInfoId", "Title", "ClassNames"}) def(o, k, "");
            return o;
        }).collect(Collectors.toList());
    }

    /** A comment on my post (AtType "1") or a reply to me (AtType "2") as the "replies to me" list reads it. */
    private static JsonObject atView(String atType, JsonObject rec, String commentId, String theirs, String mine) {
        JsonObject o = new JsonObject(), u = user(s(rec, "UserId")), p = db().find("posts", "ID", s(rec, "PostId"));
        JsonObject c = db().find("circles", "CircleId", s(p, "CircleId"));
        o.addProperty("ID", s(rec, "ID"));
        o.addProperty("AtType", atType);
        o.addProperty("Cursor", atType + "-" + s(rec, "ID"));
        o.addProperty("PostId", s(rec, "PostId"));
        o.addProperty("PostType", s(p, "PostType").isEmpty() ? s(rec, "PostType") : s(p, "PostType"));
        o.addProperty("TableInfoId", s(rec, "TableInfoId").isEmpty() ? s(rec, "PostId") : s(rec, "TableInfoId"));
        o.addProperty("CommentId", commentId);
        o.addProperty("UserId", s(rec, "UserId"));
        o.addProperty("NickName", s(u, "NickName"));
        o.addProperty("UserFace", s(u, "UserFace"));
        o.addProperty("ReplyContent", theirs);
        o.addProperty("Content", mine);
        o.addProperty("Title", s(p, "Title"));
        o.addProperty("CircleId", s(p, "CircleId"));
        o.addProperty("CircleImgUrl", s(c, "ImgUrl"));
        o.addProperty("IsQFA", (int) n(p, "IsQFA"));
        o.addProperty("UpdateTime", s(rec, "AddTime"));
        return o;
    }

    // ---- mall, orders and payment helpers ----

    /** GetProductList names the area its list covers: the city, else the province, else 全国. */
    private static JsonObject area(JsonObject reply, Req r) {
        String area = "全国";
        for (String a : new String[]{r.s("province"), r.s("city")}) if (!a.isEmpty() && !a.endsWith("全国") && !a.equals("中国")) area = a;
        reply.addProperty("Area", area);
        return reply;
    }

    /** A product's mean comment stars (one decimal), or its CommentScore before any comment. */
    private static float stars(String productId) {
        List<JsonObject> cs = db().where("couponComments", c -> s(c, "ProductId").equals(productId));
        if (cs.isEmpty()) return n(db().find("products", "ID", productId), "CommentScore");
        return Math.round(cs.stream().mapToLong(c -> n(c, "CommentStart")).sum() * 10f / cs.size()) / 10f;
    }

    /** The user's voucher, unused (State "0"), within its dates, for a price of at least FullMoney. */
    private static boolean voucherUsable(JsonObject v, String userId, long price) {
        String now = Store.now();
        return s(v, "UserId").equals(userId) && !s(v, "State").equals("1") && s(v, "StartTime").compareTo(now) <= 0
                && s(v, "ExpireTime").compareTo(now) >= 0 && n(v, "FullMoney") <= price;
    }

    /** A service date as the app sends it ("yyyy-M-d"), from today on; null otherwise. */
    private static LocalDate serviceDate(String text) {
        try {
            LocalDate d = LocalDate.parse(text.trim().split(" ")[0], DateTimeFormatter.ofPattern("y-M-d"));
            return d.isBefore(LocalDate.now()) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An order by its trade number (OrderId) or its ID. */
    private static JsonObject findOrder(String no) {
        JsonObject o = db().find("orders", "OrderId", no);
        return o != null ? o : db().find("orders", "ID", no);
    }

    /** An order as the order screens read it (Order): hospital, labels and defaults joined in; Id = ID. */
    private static JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy(), h = db().find("hospitals", "HospitalId", s(o, "HospitalId"));
        v.addProperty("Id", s(o, "ID"));
        for (String k : new String[]{"Title", "HospitalName", "OrderDate", "OrderTime", "AddTime", "UserName", "mobile", "ValidateCode", "ShareId",
                "SmallImgUrl", "DoctorName", "Remark", "VoucherId", "PayType"}) def(v, k, "");
        for (String k : new String[]{"VoucherFaceAmount", "LeftPrice", "Prepayment"}) def(v, k, "0");
        def(v, "DealCount", "1");
        v.addProperty("HospitalAddress", s(h, "Address"));
        v.addProperty("Address", s(h, "Address"));
        JsonArray lables = new JsonArray();
        for (String id : s(o, "LableIds").split(",")) {
            JsonObject l = db().find("labels", "LableId", id.trim());
            if (l != null) lables.add(labelRef(l));
        }
        v.add("Lables", lables);
        return v;
    }

    /** What the payment provider is to be paid for an order: yuan with two decimals (Alipay "1") or fen (WeChat "2"). */
    private static String due(JsonObject o, String payType) {
        long yuan = n(o, "Prepayment");
        return payType.equals("2") ? String.valueOf(yuan * 100) : yuan + ".00";
    }

    /**
     * The signed request the app hands the provider for an unpaid order: Alipay's order string, or the
     * XML body WxPayTask posts to WeChat's unifiedorder. The provider reports payment to notify_url (PayNotify).
     */
    private static JsonObject payParameters(Req r, String payType) {
        JsonObject o = findOrder(r.s("out_trade_no"));
        if (o == null) return fail(40070, "订单不存在");
        if (!s(o, "State").equals("6")) return fail(40071, "订单已支付或已取消");
        String notify = "http://api.sampleclinic.example/v3/Pay.json?action=PayNotify&payType=" + payType, no = s(o, "OrderId");
        JsonObject pp = new JsonObject();
        if (payType.equals("1")) {
            String order = "partner=\"2088000000000001\"&seller_id=\"pay@sampleclinic.example\"&out_trade_no=\"" + no + "\"&subject=\"" + s(o, "Title")
                    + "\"&body=\"" + s(o, "Title") + "\"&total_fee=\"" + due(o, payType) + "\"&notify_url=\"" + notify
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            // In this stub the sign is a plain MD5 of the order string with no merchant key,
            // unlike Alipay's MD5 sign type, which appends the partner key before hashing.
            pp.addProperty("Parameters", order + "&sign=\"" + md5(order) + "\"&sign_type=\"MD5\"");
        } else {
            String xml = "<xml><appid>wx0000sampleclinic</appid><mch_id>1400000001</mch_id><nonce_str>" + md5(no + Store.now()).substring(0, 16)
                    + "</nonce_str><body>" + s(o, "Title") + "</body><out_trade_no>" + no + "</out_trade_no><total_fee>" + due(o, payType)
                    + "</total_fee><notify_url>" + notify.replace("&", "&amp;") + "</notify_url><trade_type>APP</trade_type>";
            // In this stub the sign is the uppercase MD5 of the XML written so far. WeChat Pay
            // instead hashes the parameters sorted as key=value pairs joined by &, with &key= and
            // the API key appended.
            pp.addProperty("Parameters", xml + "<sign>" + md5(xml).toUpperCase() + "</sign></xml>");
            pp.addProperty("AppId", "wx0000sampleclinic");
            pp.addProperty("MchId", "1400000001");
        }
        return ok("", pp);
    }

    private static String md5(String text) {
        try {
            StringBuilder h = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", b));
            return h.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTML pages (share / intro / web views) ----

    private static final String[][] PAGE_REFS = {{"TableInfoId", "posts", "TableInfoId"}, {"DoctorId", "doctors", "DoctorId"},
            {"HospitalId", "hospitals", "HospitalId"}, {"ProductId", "products", "ID"}, {"AdId", "ads", "ID"}, {"Msg_Id", "notices", "ID"}};

    static String page(Req r) {
        JsonObject rec = null;
        synchronized (LOCK) {
            for (String[] ref : PAGE_REFS)
                if (rec == null && !r.s(ref[0]).isEmpty()) rec = db().find(ref[1], ref[2], r.s(ref[0]));
            if (rec == null && !r.s("ID").isEmpty())
                rec = db().find(r.path.toLowerCase().contains("face") ? "faceShares" : "products", "ID", r.s("ID"));
            if (rec == null) rec = db().find("pages", "Path", r.path);
            if (rec != null) rec = rec.deepCopy();
        }
        String title = first(rec, "Title", "DoctorName", "HospitalName", "CompareResult");
        if (title.isEmpty()) title = r.path.substring(r.path.lastIndexOf('/') + 1);
        String body = first(rec, "Content", "DetailContent", "HonSay", "Description", "DoctorDescription", "Introduction", "AdIntro", "Msg_Content");
        String img = first(rec, "FaceUrl", "ImgUrl", "PicUrl", "UserFace").split(",")[0];
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>"
                + (img.isEmpty() ? "" : "<img src=\"" + esc(img) + "\">") + "<div>" + body + "</div></body></html>";
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (!s(o, k).isEmpty()) return s(o, k);
        return "";
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
