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

        // ---- mall, orders and payment (issue 14) ----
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
        on("User", "AddFavorits", r -> {
            String me = r.s("userId"), type = r.s("favType"), id = r.s("favTypeId");
            if (me.isEmpty()) return fail(40001, "请先登录");
            if (favorite(me, type, id)) return fail(40035, "已经收藏过了");
            JsonObject f = new JsonObject();
            f.addProperty("UserId", me);
            f.addProperty("FavType", type);
            f.addProperty("FavTypeId", id);
            f.addProperty("AddTime", Store.now());
            db().insert("favorites", "ID", f);
            return ok("收藏成功", new JsonArray());
        });
        on("User", "CancleFavorits", r -> db().all("favorites").removeIf(f -> s(f, "UserId").equals(r.s("userId")) && s(f, "FavType").equals(r.s("favType"))
                && s(f, "FavTypeId").equals(r.s("favTypeId"))) ? ok("已取消收藏", new JsonArray()) : fail(40037, "还没有收藏"));
        on("Voucher", "GetEnableVoucherByProject", r -> {
            JsonObject p = db().find("products", "ID", r.s("projectId"));
            List<JsonObject> usable = db().where("vouchers", v -> p != null && voucherUsable(v, r.s("userId"), n(p, "PreferPrice")));
            JsonObject reply = ok("", arr(usable));
            reply.addProperty("VoucherCount", String.valueOf(usable.size()));
            reply.addProperty("Remark", "每个订单限用一张代金券，抵扣预付款");
            return reply;
        });
        on("Message", "GetOrderUserInfoByUserId", r -> {
            JsonObject last = db().where("orders", o -> s(o, "UserId").equals(r.s("userId")) && !s(o, "UserName").isEmpty() && !s(o, "mobile").isEmpty())
                    .stream().max(Comparator.comparingLong(o -> n(o, "ID"))).orElse(null);
            if (last == null) return ok("", new JsonArray());
            JsonObject m = new JsonObject();
            m.addProperty("Id", r.s("userId"));
            m.addProperty("UserName", s(last, "UserName"));
            m.addProperty("Mobile", s(last, "mobile"));
            return ok("", m);
        });
        on("MobileMsg", "GetPhoneCode", r -> {
            if (!r.s("mobile").matches("1\\d{10}")) return fail(40050, "请输入正确的手机号码");
            JsonObject c = new JsonObject();
            c.addProperty("Mobile", r.s("mobile"));
            c.addProperty("Code", String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000)));
            c.addProperty("AddTime", Store.now());
            db().insert("phoneCodes", "ID", c);
            return ok("验证码已发送到" + r.s("mobile"), new JsonArray());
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

    // ---- mall, orders and payment helpers (issue 14) ----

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
            pp.addProperty("Parameters", order + "&sign=\"" + md5(order) + "\"&sign_type=\"MD5\"");
        } else {
            String xml = "<xml><appid>wx0000sampleclinic</appid><mch_id>1400000001</mch_id><nonce_str>" + md5(no + Store.now()).substring(0, 16)
                    + "</nonce_str><body>" + s(o, "Title") + "</body><out_trade_no>" + no + "</out_trade_no><total_fee>" + due(o, payType)
                    + "</total_fee><notify_url>" + notify.replace("&", "&amp;") + "</notify_url><trade_type>APP</trade_type>";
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
