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
            return paged(rows, "ID", r);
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
            u.addProperty("Zxb", String.valueOf(n(u, "Zxb") + 5));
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

        // ---- doctors and hospitals (issue 12) ----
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
            String uid = r.s("userId"), did = r.s("doctorId"), hid = r.s("hospitalId");
            // a doctor's or hospital's cases: posts tagged with it or written by its account; private questions stay out
            List<JsonObject> rows = db().where("posts", p -> !s(p, "IsPrivate").equals("1") && (!did.isEmpty() && did.equals(s(p, "DoctorId"))
                    || !hid.isEmpty() && hid.equals(s(p, "HospitalId")) || !uid.isEmpty() && uid.equals(s(p, "UserId"))))
                    .stream().map(p -> postView(p, "", false)).sorted(numDesc("ID")).collect(Collectors.toList());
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
        on("User", "GetMyAttention", r -> {
            String[] t = Actions.FOLLOW_TARGETS.get(r.s("type"));
            if (t == null) return fail(40021, "未知的关注类型: " + r.s("type"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : db().where("follows", f -> s(f, "UserId").equals(r.s("userId")) && s(f, "Type").equals(r.s("type")))) {
                JsonObject x = db().find(t[0], t[1], s(f, "TargetId"));
                if (x == null) continue;
                JsonObject o = t[0].equals("doctors") ? doctorView(x, "") : t[0].equals("hospitals") ? hospitalView(x, "") : x.deepCopy();
                o.remove("Password");
                o.addProperty("Id", s(f, "Id"));
                rows.add(o);
            }
            rows.sort(numDesc("Id"));
            return paged(rows, "Id", r);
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
            JsonObject last = db().where("bookings", b -> s(b, "UserId").equals(r.s("userId"))).stream().max(Comparator.comparingLong(b -> n(b, "ID"))).orElse(null);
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
        on("Class", "GetProvinceAndCityByAll", r -> {
            JsonObject reply = ok("", arr(db().all("cities").stream().map(c -> {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"City", "AreaCode", "AreaId"}) o.addProperty(k, s(c, k));
                return o;
            }).collect(Collectors.toList())));
            reply.addProperty("HotCitys", db().where("cities", c -> s(c, "IsHot").equals("1")).stream().map(c -> s(c, "City")).collect(Collectors.joining(",")));
            return reply;
        });

        // ---- messages, chats and push (issue 16) ----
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
        on("Post", "AddPostCommentReply", r -> {
            JsonObject u = user(r.s("userId")), c = db().find("comments", "ID", r.s("commentId"));
            if (u == null) return fail(40001, "请先登录");
            if (c == null) return fail(40022, "评论不存在");
            if (r.s("content").isEmpty()) return fail(40020, "请填写回复内容");
            String at = r.s("atUserId").isEmpty() ? s(c, "UserId") : r.s("atUserId");
            JsonObject x = new JsonObject();
            for (String k : new String[]{"PostId", "TableInfoId", "PostType"}) x.addProperty(k, s(c, k));
            x.addProperty("CommentId", s(c, "ID"));
            x.addProperty("UserId", r.s("userId"));
            x.addProperty("AtUserId", at);
            x.addProperty("ReplyContent", r.s("content"));
            x.addProperty("ImgUrls", r.s("imgUrls"));
            x.addProperty("AddTime", Store.now());
            db().insert("replies", "ID", x);
            if (!at.equals(r.s("userId"))) notice("2", at, s(u, "NickName") + "回复了你", r.s("userId"));
            JsonObject o = x.deepCopy();
            o.addProperty("UserNickName", s(u, "NickName"));
            o.addProperty("AtUserNickName", s(user(at), "NickName"));
            return ok("回复成功", o);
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
        String[] t = FOLLOW_TARGETS.get(type);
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

    // ---- doctors and hospitals helpers (issue 12) ----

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

    // ---- messages, chats and push helpers (issue 16) ----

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
