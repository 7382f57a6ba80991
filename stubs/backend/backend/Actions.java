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

        // ---- posts and comments (issue 9) ----
        on("Post", "GetPostInfoById", r -> {
            JsonObject p = post(r.s("tableInfoId"), r.s("postType"));
            if (p == null) return fail(40022, "帖子不存在");
            p.addProperty("ClickCount", String.valueOf(n(p, "ClickCount") + 1));
            return ok("", postDetail(p, r.s("userId")));
        });
        on("Post", "GetPostComment", r -> {
            List<JsonObject> rows = db().where("comments", c -> s(c, "TableInfoId").equals(r.s("tableInfoId")) && s(c, "PostType").equals(r.s("postType")))
                    .stream().map(Actions::commentView).collect(Collectors.toList());
            // an accepted answer first, then newest first
            rows.sort(Comparator.comparing((JsonObject c) -> n(c, "IsAccept") != 1).thenComparing(numDesc("ID")));
            return paged(rows, "ID", r);
        });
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
        on("Post", "SetPostSupportCount", r -> like(r.s("userId"), "post", post(r.s("tableInfoId"), r.s("postType")), r.i("type", 1)));
        on("Post", "SetCommentGoodCount", r -> like(r.s("userId"), "comment", db().find("comments", "ID", r.s("commentId")), r.i("increaseType", 1)));
        on("Post", "GetGoodReplyCountByCommentId", r -> {
            JsonObject c = db().find("comments", "ID", r.s("commentId"));
            if (c == null) return fail(40022, "评论不存在");
            JsonObject o = new JsonObject();
            o.addProperty("SupportState", liked(r.s("userId"), "comment", s(c, "ID")) ? "1" : "0");
            o.addProperty("GoodCount", s(c, "GoodCount"));
            return ok("", o);
        });
        on("Post", "AddPostComment", r -> {
            String me = r.s("userId"), text = r.s("content");
            if (user(me) == null) return fail(40001, "请先登录");
            if (text.isEmpty()) return fail(40044, "请输入评论内容");
            if (r.s("tableInfoId").isEmpty()) return fail(40022, "帖子不存在");
            JsonObject c = add("comments", "ID", "PostId", r.s("postId"), "TableInfoId", r.s("tableInfoId"), "PostType", r.s("postType"),
                    "UserId", me, "CommentContent", text, "ImgUrls", r.s("imgUrls"), "GoodCount", "0");
            JsonObject p = post(r.s("tableInfoId"), r.s("postType"));
            if (p != null && !s(p, "UserId").equals(me)) notice("2", s(p, "UserId"), s(user(me), "NickName") + "评论了你的帖子", me);
            return ok("评论成功", commentView(c));
        });
        on("Post", "AddPostCommentReply", r -> {
            String me = r.s("userId"), text = r.s("content");
            JsonObject c = db().find("comments", "ID", r.s("commentId"));
            if (user(me) == null) return fail(40001, "请先登录");
            if (text.isEmpty()) return fail(40044, "请输入回复内容");
            if (c == null) return fail(40022, "评论不存在");
            JsonObject x = add("replies", "ID", "CommentId", s(c, "ID"), "UserId", me,
                    "AtUserId", r.s("atUserId").isEmpty() ? s(c, "UserId") : r.s("atUserId"), "ReplyContent", text);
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
            JsonObject p = post(r.s("tableInfoId"), r.s("postType")), refused = refuse(p, r.s("userId"), "帖子");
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
            JsonObject p = post(r.s("tableInfoId"), r.s("postType")), c = db().find("comments", "ID", r.s("replyId"));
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

    // ---- posts and comments helpers (issue 9) ----

    /** A post by its TableInfoId and, when given, PostType. */
    private static JsonObject post(String tableInfoId, String postType) {
        return tableInfoId.isEmpty() ? null : db().all("posts").stream()
                .filter(p -> s(p, "TableInfoId").equals(tableInfoId) && (postType.isEmpty() || s(p, "PostType").equals(postType))).findFirst().orElse(null);
    }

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
