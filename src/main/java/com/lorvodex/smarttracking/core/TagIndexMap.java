/*
 * Reads a single field from a TrackerModel protobuf message, looked up by its proto field number,
 * and returns the value as an Object. Each typed get*Field method runs the same steps in order. It
 * lets PatchProxy answer first, returns null for a null message, and then runs a switch whose case
 * labels are the only field numbers it will read. A listed number goes to readField, which
 * resolves the number through the message's descriptor; any other number returns null. getField
 * and getObjectField take an untyped message, choose the typed getter with a chain of instanceof
 * tests, and return null for a type they do not test. No state is kept between calls.
 */
package com.lorvodex.smarttracking.core;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import red.data.platform.tracker.TrackerModel;

/**
 * 按字段索引读取 TrackerModel 消息中的字段值。
 * 每个方法开头的 PatchProxy 调用是热修复入口，补丁生效时直接返回补丁的结果。
 */
public class TagIndexMap {
    /**
     * Tracker
     *
     * @param message Tracker
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getTrackerField(TrackerModel.Tracker message, int fieldId) {
        // PatchProxy is consulted before anything else, so it also sees null messages and field
        // numbers the switch would reject. fieldId is boxed into a new Integer for the call, which
        // allocates one object per lookup.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45876);
        // When isSupported is true, the patch's result is returned exactly as given, null
        // included. The null guard and the switch below are skipped entirely in that case.
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Without this guard, readField would throw a NullPointerException at
        // message.getDescriptorForType(). With it, a null Tracker yields null whatever fieldId is.
        if (message == null) return null;
        // Each case passes its own label to readField, so the switch only filters which numbers
        // may be read. The readable numbers are 1–9, 11–24, 30, 40–42, 50, 51, 100, 150–169, 171,
        // 173–175, 179, 180, 186, 187, 189, 190, 192–198, 201–209, 211–223 and 225–235. To expose
        // another field, a case must be added here, because the descriptor lookup is only reached
        // through a case.
        switch (fieldId) {
            // The literal passed to readField matches the case label. If a label and its argument
            // ever differed, the number asked for and the number actually read would no longer
            // agree.
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            // There is no case for 10, so getTrackerField(t, 10) falls to default and returns
            // null, even if the Tracker descriptor declares a field 10.
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            // Numbers 25 to 29 have no case and return null. After 24, the next readable number is
            // the single value 30.
            case 30:
                return readField(message, 30);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            // 100 stands alone between 51 and 150. Every number from 52 to 99 and from 101 to 149
            // returns null.
            case 100:
                return readField(message, 100);
            case 150:
                return readField(message, 150);
            case 151:
                return readField(message, 151);
            case 152:
                return readField(message, 152);
            case 153:
                return readField(message, 153);
            case 154:
                return readField(message, 154);
            case 155:
                return readField(message, 155);
            case 156:
                return readField(message, 156);
            case 157:
                return readField(message, 157);
            case 158:
                return readField(message, 158);
            case 159:
                return readField(message, 159);
            case 160:
                return readField(message, 160);
            case 161:
                return readField(message, 161);
            case 162:
                return readField(message, 162);
            case 163:
                return readField(message, 163);
            case 164:
                return readField(message, 164);
            case 165:
                return readField(message, 165);
            case 166:
                return readField(message, 166);
            case 167:
                return readField(message, 167);
            case 168:
                return readField(message, 168);
            case 169:
                return readField(message, 169);
            // 170 and 172 are skipped on either side of 171. The later holes are 176–178, 181–185,
            // 188, 191, 199, 200, 210 and 224.
            case 171:
                return readField(message, 171);
            case 173:
                return readField(message, 173);
            case 174:
                return readField(message, 174);
            case 175:
                return readField(message, 175);
            case 179:
                return readField(message, 179);
            case 180:
                return readField(message, 180);
            case 186:
                return readField(message, 186);
            case 187:
                return readField(message, 187);
            case 189:
                return readField(message, 189);
            case 190:
                return readField(message, 190);
            case 192:
                return readField(message, 192);
            case 193:
                return readField(message, 193);
            case 194:
                return readField(message, 194);
            case 195:
                return readField(message, 195);
            case 196:
                return readField(message, 196);
            case 197:
                return readField(message, 197);
            case 198:
                return readField(message, 198);
            case 201:
                return readField(message, 201);
            case 202:
                return readField(message, 202);
            case 203:
                return readField(message, 203);
            case 204:
                return readField(message, 204);
            case 205:
                return readField(message, 205);
            case 206:
                return readField(message, 206);
            case 207:
                return readField(message, 207);
            case 208:
                return readField(message, 208);
            case 209:
                return readField(message, 209);
            case 211:
                return readField(message, 211);
            case 212:
                return readField(message, 212);
            case 213:
                return readField(message, 213);
            case 214:
                return readField(message, 214);
            case 215:
                return readField(message, 215);
            case 216:
                return readField(message, 216);
            case 217:
                return readField(message, 217);
            case 218:
                return readField(message, 218);
            case 219:
                return readField(message, 219);
            case 220:
                return readField(message, 220);
            case 221:
                return readField(message, 221);
            case 222:
                return readField(message, 222);
            case 223:
                return readField(message, 223);
            case 225:
                return readField(message, 225);
            case 226:
                return readField(message, 226);
            case 227:
                return readField(message, 227);
            case 228:
                return readField(message, 228);
            case 229:
                return readField(message, 229);
            case 230:
                return readField(message, 230);
            case 231:
                return readField(message, 231);
            case 232:
                return readField(message, 232);
            case 233:
                return readField(message, 233);
            case 234:
                return readField(message, 234);
            case 235:
                return readField(message, 235);
            // Reached for any number not listed, including zero, negative values, 170 and anything
            // above 235. readField is never called for these numbers.
            default:
                return null;
        }
    }

    /**
     * App
     *
     * @param message App
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getAppField(TrackerModel.App message, int fieldId) {
        // The App lookup consults the patch hook with the raw message and the boxed number. A
        // supported patch alone decides the result.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45880);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null App returns null here, before the switch is evaluated.
        if (message == null) return null;
        // The readable numbers form two runs: 1–17 and 1001–1023, with 1018 left out. Every number
        // from 18 to 1000 falls to default.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            // The second run starts at 1001. So getAppField(a, 1000) returns null, while
            // getAppField(a, 1001) is read through the descriptor.
            case 1001:
                return readField(message, 1001);
            case 1002:
                return readField(message, 1002);
            case 1003:
                return readField(message, 1003);
            case 1004:
                return readField(message, 1004);
            case 1005:
                return readField(message, 1005);
            case 1006:
                return readField(message, 1006);
            case 1007:
                return readField(message, 1007);
            case 1008:
                return readField(message, 1008);
            case 1009:
                return readField(message, 1009);
            case 1010:
                return readField(message, 1010);
            case 1011:
                return readField(message, 1011);
            case 1012:
                return readField(message, 1012);
            case 1013:
                return readField(message, 1013);
            case 1014:
                return readField(message, 1014);
            case 1015:
                return readField(message, 1015);
            case 1016:
                return readField(message, 1016);
            case 1017:
                return readField(message, 1017);
            // 1018 is the only hole in the upper run. getAppField(a, 1018) returns null, while
            // 1017 and 1019 are both read.
            case 1019:
                return readField(message, 1019);
            case 1020:
                return readField(message, 1020);
            case 1021:
                return readField(message, 1021);
            case 1022:
                return readField(message, 1022);
            case 1023:
                return readField(message, 1023);
            // Unlisted App numbers end here; for example 0, 18, 500 and 1024 all return null.
            default:
                return null;
        }
    }

    /**
     * Mobile
     *
     * @param message Mobile
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMobileField(TrackerModel.Mobile message, int fieldId) {
        // As in getAppField, the patch result wins whenever the hook reports support for this
        // Mobile call.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45885);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Without this guard, readField would dereference a null Mobile.
        if (message == null) return null;
        // Accepts 1–8, then 1000–1024 with no gaps. Numbers 9 to 999 return null.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            // This upper run starts at 1000, while getAppField's starts at 1001. Each message type
            // numbers its fields independently, so case lists cannot be copied from one getter to
            // another.
            case 1000:
                return readField(message, 1000);
            case 1001:
                return readField(message, 1001);
            case 1002:
                return readField(message, 1002);
            case 1003:
                return readField(message, 1003);
            case 1004:
                return readField(message, 1004);
            case 1005:
                return readField(message, 1005);
            case 1006:
                return readField(message, 1006);
            case 1007:
                return readField(message, 1007);
            case 1008:
                return readField(message, 1008);
            case 1009:
                return readField(message, 1009);
            case 1010:
                return readField(message, 1010);
            case 1011:
                return readField(message, 1011);
            case 1012:
                return readField(message, 1012);
            case 1013:
                return readField(message, 1013);
            case 1014:
                return readField(message, 1014);
            case 1015:
                return readField(message, 1015);
            case 1016:
                return readField(message, 1016);
            case 1017:
                return readField(message, 1017);
            case 1018:
                return readField(message, 1018);
            case 1019:
                return readField(message, 1019);
            case 1020:
                return readField(message, 1020);
            case 1021:
                return readField(message, 1021);
            case 1022:
                return readField(message, 1022);
            case 1023:
                return readField(message, 1023);
            case 1024:
                return readField(message, 1024);
            // Example: getMobileField(m, 9) and getMobileField(m, 1025) both return null from
            // here.
            default:
                return null;
        }
    }

    /**
     * Device
     *
     * @param message Device
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getDeviceField(TrackerModel.Device message, int fieldId) {
        // The Device lookup first consults PatchProxy, which also receives a null message and
        // out-of-range numbers.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45890);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null Device returns null, whatever the number.
        if (message == null) return null;
        // Accepts 1–14, 16, 17 and 19–24. 15 and 18 cannot be read through this method.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            // 15 has no case, so getDeviceField(d, 15) returns null even when 14 and 16 are read
            // normally.
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            // 18 is the second hole in this list. The run resumes at 19 and continues without gaps
            // up to 24.
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            // Anything above 24, such as 25, returns null, as do 15 and 18.
            default:
                return null;
        }
    }

    /**
     * User
     *
     * @param message User
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getUserField(TrackerModel.User message, int fieldId) {
        // The User lookup is routed through PatchProxy before the null check.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45892);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null User returns null here, so readField never sees a null message.
        if (message == null) return null;
        // Accepts 1–4, 6–9, 11–17, 19–22 and 24–39. 5, 10, 18 and 23 return null.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            // There is no case for 5: getUserField(u, 5) goes straight to default.
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            // There is no case for 10; the run resumes at 11.
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            // 18 is skipped between 17 and 19.
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            // 23 is skipped; from 24 onward the numbers run without gaps up to 39.
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            // Numbers above 39, such as 40, return null.
            default:
                return null;
        }
    }

    /**
     * Network
     *
     * @param message Network
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getNetworkField(TrackerModel.Network message, int fieldId) {
        // The Network lookup checks the patch hook with the boxed number before touching the
        // message.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45896);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null Network returns null before any descriptor work.
        if (message == null) return null;
        // Only 1–4 and 6 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            // 5 has no case, so the list jumps from 4 to 6.
            case 6:
                return readField(message, 6);
            // Example: getNetworkField(n, 5) and getNetworkField(n, 7) both return null here.
            default:
                return null;
        }
    }

    /**
     * Page
     *
     * @param message Page
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getPageField(TrackerModel.Page message, int fieldId) {
        // The Page lookup begins with the patch hook; a supported patch skips everything below.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45898);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null Page returns null here.
        if (message == null) return null;
        // A gap-free run from 1 to 32: any fieldId in that range reaches readField, while 0 and
        // anything from 33 up return null.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            // Example: getPageField(p, 33) returns null, whatever fields the Page descriptor
            // declares.
            default:
                return null;
        }
    }

    /**
     * Event
     *
     * @param message Event
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getEventField(TrackerModel.Event message, int fieldId) {
        // The Event lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45901);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null Event returns null before the switch.
        if (message == null) return null;
        // The list is sparse at the start: 1, 4–9, 11–17, 21 and 24, then 26–53 without gaps. 2,
        // 3, 10, 18–20, 22, 23 and 25 return null.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            // 2 and 3 have no case, so the list resumes at 4.
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            // 10 is skipped; getEventField(e, 10) returns null.
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            // 18, 19 and 20 have no case; 21 is read on its own.
            case 21:
                return readField(message, 21);
            // 22 and 23 are skipped, and after 24 the number 25 is skipped as well.
            case 24:
                return readField(message, 24);
            // From 26 the run is continuous up to 53.
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            // Numbers beyond 53, and every hole listed above, return null.
            default:
                return null;
        }
    }

    /**
     * Index
     *
     * @param message Index
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getIndexField(TrackerModel.Index message, int fieldId) {
        // The Index lookup consults the patch hook with the Index message and the boxed number.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45902);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null Index returns null here.
        if (message == null) return null;
        // Accepts 1–32, 35–57, 59–116, 118–144, 146–172, 175–186 and 188–198. The holes are 33,
        // 34, 58, 117, 145, 173, 174 and 187.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            // 33 and 34 are absent, so the readable range resumes at 35.
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            case 54:
                return readField(message, 54);
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            // 58 is skipped: getIndexField(i, 58) returns null.
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            case 62:
                return readField(message, 62);
            case 63:
                return readField(message, 63);
            case 64:
                return readField(message, 64);
            case 65:
                return readField(message, 65);
            case 66:
                return readField(message, 66);
            case 67:
                return readField(message, 67);
            case 68:
                return readField(message, 68);
            case 69:
                return readField(message, 69);
            case 70:
                return readField(message, 70);
            case 71:
                return readField(message, 71);
            case 72:
                return readField(message, 72);
            case 73:
                return readField(message, 73);
            case 74:
                return readField(message, 74);
            case 75:
                return readField(message, 75);
            case 76:
                return readField(message, 76);
            case 77:
                return readField(message, 77);
            case 78:
                return readField(message, 78);
            case 79:
                return readField(message, 79);
            case 80:
                return readField(message, 80);
            case 81:
                return readField(message, 81);
            case 82:
                return readField(message, 82);
            case 83:
                return readField(message, 83);
            case 84:
                return readField(message, 84);
            case 85:
                return readField(message, 85);
            case 86:
                return readField(message, 86);
            case 87:
                return readField(message, 87);
            case 88:
                return readField(message, 88);
            case 89:
                return readField(message, 89);
            case 90:
                return readField(message, 90);
            case 91:
                return readField(message, 91);
            case 92:
                return readField(message, 92);
            case 93:
                return readField(message, 93);
            case 94:
                return readField(message, 94);
            case 95:
                return readField(message, 95);
            case 96:
                return readField(message, 96);
            case 97:
                return readField(message, 97);
            case 98:
                return readField(message, 98);
            case 99:
                return readField(message, 99);
            case 100:
                return readField(message, 100);
            case 101:
                return readField(message, 101);
            case 102:
                return readField(message, 102);
            case 103:
                return readField(message, 103);
            case 104:
                return readField(message, 104);
            case 105:
                return readField(message, 105);
            case 106:
                return readField(message, 106);
            case 107:
                return readField(message, 107);
            case 108:
                return readField(message, 108);
            case 109:
                return readField(message, 109);
            case 110:
                return readField(message, 110);
            case 111:
                return readField(message, 111);
            case 112:
                return readField(message, 112);
            case 113:
                return readField(message, 113);
            case 114:
                return readField(message, 114);
            case 115:
                return readField(message, 115);
            case 116:
                return readField(message, 116);
            // 117 has no case, so the run jumps from 116 to 118.
            case 118:
                return readField(message, 118);
            case 119:
                return readField(message, 119);
            case 120:
                return readField(message, 120);
            case 121:
                return readField(message, 121);
            case 122:
                return readField(message, 122);
            case 123:
                return readField(message, 123);
            case 124:
                return readField(message, 124);
            case 125:
                return readField(message, 125);
            case 126:
                return readField(message, 126);
            case 127:
                return readField(message, 127);
            case 128:
                return readField(message, 128);
            case 129:
                return readField(message, 129);
            case 130:
                return readField(message, 130);
            case 131:
                return readField(message, 131);
            case 132:
                return readField(message, 132);
            case 133:
                return readField(message, 133);
            case 134:
                return readField(message, 134);
            case 135:
                return readField(message, 135);
            case 136:
                return readField(message, 136);
            case 137:
                return readField(message, 137);
            case 138:
                return readField(message, 138);
            case 139:
                return readField(message, 139);
            case 140:
                return readField(message, 140);
            case 141:
                return readField(message, 141);
            case 142:
                return readField(message, 142);
            case 143:
                return readField(message, 143);
            case 144:
                return readField(message, 144);
            // 145 has no case.
            case 146:
                return readField(message, 146);
            case 147:
                return readField(message, 147);
            case 148:
                return readField(message, 148);
            case 149:
                return readField(message, 149);
            case 150:
                return readField(message, 150);
            case 151:
                return readField(message, 151);
            case 152:
                return readField(message, 152);
            case 153:
                return readField(message, 153);
            case 154:
                return readField(message, 154);
            case 155:
                return readField(message, 155);
            case 156:
                return readField(message, 156);
            case 157:
                return readField(message, 157);
            case 158:
                return readField(message, 158);
            case 159:
                return readField(message, 159);
            case 160:
                return readField(message, 160);
            case 161:
                return readField(message, 161);
            case 162:
                return readField(message, 162);
            case 163:
                return readField(message, 163);
            case 164:
                return readField(message, 164);
            case 165:
                return readField(message, 165);
            case 166:
                return readField(message, 166);
            case 167:
                return readField(message, 167);
            case 168:
                return readField(message, 168);
            case 169:
                return readField(message, 169);
            case 170:
                return readField(message, 170);
            case 171:
                return readField(message, 171);
            case 172:
                return readField(message, 172);
            // 173 and 174 have no case; the next readable number is 175.
            case 175:
                return readField(message, 175);
            case 176:
                return readField(message, 176);
            case 177:
                return readField(message, 177);
            case 178:
                return readField(message, 178);
            case 179:
                return readField(message, 179);
            case 180:
                return readField(message, 180);
            case 181:
                return readField(message, 181);
            case 182:
                return readField(message, 182);
            case 183:
                return readField(message, 183);
            case 184:
                return readField(message, 184);
            case 185:
                return readField(message, 185);
            case 186:
                return readField(message, 186);
            // 187 is skipped: getIndexField(i, 187) returns null while 186 and 188 are read.
            case 188:
                return readField(message, 188);
            case 189:
                return readField(message, 189);
            case 190:
                return readField(message, 190);
            case 191:
                return readField(message, 191);
            case 192:
                return readField(message, 192);
            case 193:
                return readField(message, 193);
            case 194:
                return readField(message, 194);
            case 195:
                return readField(message, 195);
            case 196:
                return readField(message, 196);
            case 197:
                return readField(message, 197);
            case 198:
                return readField(message, 198);
            // Anything above 198, such as 199, returns null from here.
            default:
                return null;
        }
    }

    /**
     * Browser
     *
     * @param message Browser
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getBrowserField(TrackerModel.Browser message, int fieldId) {
        // The Browser lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45905);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null Browser returns null.
        if (message == null) return null;
        // Only 1–8 are readable, with no gaps.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            // Example: getBrowserField(b, 9) returns null. BrowserTarget is a separate type with
            // its own getter and its own single case.
            default:
                return null;
        }
    }

    /**
     * NoteTarget
     *
     * @param message NoteTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getNoteField(TrackerModel.NoteTarget message, int fieldId) {
        // getNoteField takes a NoteTarget; the patch hook sees it before the null check.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45906);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null NoteTarget returns null.
        if (message == null) return null;
        // Accepts 1–6, 10–16, 20–26, 30–37, 40, 41, 43–63, 65–77, 79–92, 94–114, 116–200, 202, 203
        // and 205–207.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            // 7, 8 and 9 have no case, so the list resumes at 10.
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            // 17, 18 and 19 are skipped.
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            // 27, 28 and 29 are skipped.
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            // 38 and 39 are skipped; 40 and 41 are read.
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            // 42 is skipped between 41 and 43.
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            case 54:
                return readField(message, 54);
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            case 58:
                return readField(message, 58);
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            case 62:
                return readField(message, 62);
            case 63:
                return readField(message, 63);
            // 64 is skipped.
            case 65:
                return readField(message, 65);
            case 66:
                return readField(message, 66);
            case 67:
                return readField(message, 67);
            case 68:
                return readField(message, 68);
            case 69:
                return readField(message, 69);
            case 70:
                return readField(message, 70);
            case 71:
                return readField(message, 71);
            case 72:
                return readField(message, 72);
            case 73:
                return readField(message, 73);
            case 74:
                return readField(message, 74);
            case 75:
                return readField(message, 75);
            case 76:
                return readField(message, 76);
            case 77:
                return readField(message, 77);
            // 78 is skipped.
            case 79:
                return readField(message, 79);
            case 80:
                return readField(message, 80);
            case 81:
                return readField(message, 81);
            case 82:
                return readField(message, 82);
            case 83:
                return readField(message, 83);
            case 84:
                return readField(message, 84);
            case 85:
                return readField(message, 85);
            case 86:
                return readField(message, 86);
            case 87:
                return readField(message, 87);
            case 88:
                return readField(message, 88);
            case 89:
                return readField(message, 89);
            case 90:
                return readField(message, 90);
            case 91:
                return readField(message, 91);
            case 92:
                return readField(message, 92);
            // 93 is skipped.
            case 94:
                return readField(message, 94);
            case 95:
                return readField(message, 95);
            case 96:
                return readField(message, 96);
            case 97:
                return readField(message, 97);
            case 98:
                return readField(message, 98);
            case 99:
                return readField(message, 99);
            case 100:
                return readField(message, 100);
            case 101:
                return readField(message, 101);
            case 102:
                return readField(message, 102);
            case 103:
                return readField(message, 103);
            case 104:
                return readField(message, 104);
            case 105:
                return readField(message, 105);
            case 106:
                return readField(message, 106);
            case 107:
                return readField(message, 107);
            case 108:
                return readField(message, 108);
            case 109:
                return readField(message, 109);
            case 110:
                return readField(message, 110);
            case 111:
                return readField(message, 111);
            case 112:
                return readField(message, 112);
            case 113:
                return readField(message, 113);
            case 114:
                return readField(message, 114);
            // 115 is skipped. From 116 the run continues without a gap up to 200.
            case 116:
                return readField(message, 116);
            case 117:
                return readField(message, 117);
            case 118:
                return readField(message, 118);
            case 119:
                return readField(message, 119);
            case 120:
                return readField(message, 120);
            case 121:
                return readField(message, 121);
            case 122:
                return readField(message, 122);
            case 123:
                return readField(message, 123);
            case 124:
                return readField(message, 124);
            case 125:
                return readField(message, 125);
            case 126:
                return readField(message, 126);
            case 127:
                return readField(message, 127);
            case 128:
                return readField(message, 128);
            case 129:
                return readField(message, 129);
            case 130:
                return readField(message, 130);
            case 131:
                return readField(message, 131);
            case 132:
                return readField(message, 132);
            case 133:
                return readField(message, 133);
            case 134:
                return readField(message, 134);
            case 135:
                return readField(message, 135);
            case 136:
                return readField(message, 136);
            case 137:
                return readField(message, 137);
            case 138:
                return readField(message, 138);
            case 139:
                return readField(message, 139);
            case 140:
                return readField(message, 140);
            case 141:
                return readField(message, 141);
            case 142:
                return readField(message, 142);
            case 143:
                return readField(message, 143);
            case 144:
                return readField(message, 144);
            case 145:
                return readField(message, 145);
            case 146:
                return readField(message, 146);
            case 147:
                return readField(message, 147);
            case 148:
                return readField(message, 148);
            case 149:
                return readField(message, 149);
            case 150:
                return readField(message, 150);
            case 151:
                return readField(message, 151);
            case 152:
                return readField(message, 152);
            case 153:
                return readField(message, 153);
            case 154:
                return readField(message, 154);
            case 155:
                return readField(message, 155);
            case 156:
                return readField(message, 156);
            case 157:
                return readField(message, 157);
            case 158:
                return readField(message, 158);
            case 159:
                return readField(message, 159);
            case 160:
                return readField(message, 160);
            case 161:
                return readField(message, 161);
            case 162:
                return readField(message, 162);
            case 163:
                return readField(message, 163);
            case 164:
                return readField(message, 164);
            case 165:
                return readField(message, 165);
            case 166:
                return readField(message, 166);
            case 167:
                return readField(message, 167);
            case 168:
                return readField(message, 168);
            case 169:
                return readField(message, 169);
            case 170:
                return readField(message, 170);
            case 171:
                return readField(message, 171);
            case 172:
                return readField(message, 172);
            case 173:
                return readField(message, 173);
            case 174:
                return readField(message, 174);
            case 175:
                return readField(message, 175);
            case 176:
                return readField(message, 176);
            case 177:
                return readField(message, 177);
            case 178:
                return readField(message, 178);
            case 179:
                return readField(message, 179);
            case 180:
                return readField(message, 180);
            case 181:
                return readField(message, 181);
            case 182:
                return readField(message, 182);
            case 183:
                return readField(message, 183);
            case 184:
                return readField(message, 184);
            case 185:
                return readField(message, 185);
            case 186:
                return readField(message, 186);
            case 187:
                return readField(message, 187);
            case 188:
                return readField(message, 188);
            case 189:
                return readField(message, 189);
            case 190:
                return readField(message, 190);
            case 191:
                return readField(message, 191);
            case 192:
                return readField(message, 192);
            case 193:
                return readField(message, 193);
            case 194:
                return readField(message, 194);
            case 195:
                return readField(message, 195);
            case 196:
                return readField(message, 196);
            case 197:
                return readField(message, 197);
            case 198:
                return readField(message, 198);
            case 199:
                return readField(message, 199);
            case 200:
                return readField(message, 200);
            // 201 is skipped: getNoteField(n, 201) returns null.
            case 202:
                return readField(message, 202);
            case 203:
                return readField(message, 203);
            // 204 is skipped; 202, 203 and 205–207 are read.
            case 205:
                return readField(message, 205);
            case 206:
                return readField(message, 206);
            case 207:
                return readField(message, 207);
            // Anything above 207, such as 208, returns null.
            default:
                return null;
        }
    }

    /**
     * NoteCommentTarget
     *
     * @param message NoteCommentTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getNoteCommentField(TrackerModel.NoteCommentTarget message, int fieldId) {
        // The NoteCommentTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45912);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null NoteCommentTarget returns null.
        if (message == null) return null;
        // Accepts 1–7, 10–18, 20–32 and 34–51.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            // 8 and 9 have no case; the run resumes at 10.
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            // 19 is skipped.
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            // 33 is skipped; from 34 the numbers run without gaps up to 51.
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            // Example: getNoteCommentField(c, 52) returns null, as do 8, 9, 19 and 33.
            default:
                return null;
        }
    }

    /**
     * BoardTarget
     *
     * @param message BoardTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getBoardField(TrackerModel.BoardTarget message, int fieldId) {
        // The BoardTarget lookup goes through PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45955);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null BoardTarget returns null.
        if (message == null) return null;
        // Only 1–6 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            // Anything from 7 up, or at most 0, returns null.
            default:
                return null;
        }
    }

    /**
     * MessageTarget
     *
     * @param message MessageTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMessageField(TrackerModel.MessageTarget message, int fieldId) {
        // The MessageTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45962);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MessageTarget returns null.
        if (message == null) return null;
        // Accepts 1–16 and 18–29.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            // 17 has no case: getMessageField(m, 17) returns null.
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            // Numbers above 29 return null.
            default:
                return null;
        }
    }

    /**
     * ChannelTabTarget
     *
     * @param message ChannelTabTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getChannelTabField(TrackerModel.ChannelTabTarget message, int fieldId) {
        // The ChannelTabTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45959);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ChannelTabTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 24.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            // Example: getChannelTabField(c, 25) returns null.
            default:
                return null;
        }
    }

    /**
     * ActivityTarget
     *
     * @param message ActivityTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getActivityField(TrackerModel.ActivityTarget message, int fieldId) {
        // The ActivityTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45969);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ActivityTarget returns null.
        if (message == null) return null;
        // Accepts 1–12 and 14–82.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            // 13 has no case, so the run jumps from 12 to 14.
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            case 54:
                return readField(message, 54);
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            case 58:
                return readField(message, 58);
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            case 62:
                return readField(message, 62);
            case 63:
                return readField(message, 63);
            case 64:
                return readField(message, 64);
            case 65:
                return readField(message, 65);
            case 66:
                return readField(message, 66);
            case 67:
                return readField(message, 67);
            case 68:
                return readField(message, 68);
            case 69:
                return readField(message, 69);
            case 70:
                return readField(message, 70);
            case 71:
                return readField(message, 71);
            case 72:
                return readField(message, 72);
            case 73:
                return readField(message, 73);
            case 74:
                return readField(message, 74);
            case 75:
                return readField(message, 75);
            case 76:
                return readField(message, 76);
            case 77:
                return readField(message, 77);
            case 78:
                return readField(message, 78);
            case 79:
                return readField(message, 79);
            case 80:
                return readField(message, 80);
            case 81:
                return readField(message, 81);
            case 82:
                return readField(message, 82);
            // Numbers above 82, and 13, return null.
            default:
                return null;
        }
    }

    /**
     * SearchTarget
     *
     * @param message SearchTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getSearchTargetField(TrackerModel.SearchTarget message, int fieldId) {
        // The SearchTarget lookup consults the patch hook with the boxed number.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45943);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null SearchTarget returns null.
        if (message == null) return null;
        // There is no case for 1, so getSearchTargetField(s, 1) returns null even though
        // getNoteField reads its field 1. The readable numbers are 2–6, 8, 9, 20, 21, 30–37,
        // 39–44, 46, 47, 49, 51, 53–67, 69–74, 76–106 and 108–167.
        switch (fieldId) {
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            // 7 is skipped.
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            // 10 to 19 are all skipped; the next readable numbers are 20 and 21.
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            // 22 to 29 are skipped.
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            // 38 is skipped.
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            // 45 is skipped.
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            // 48 is skipped.
            case 49:
                return readField(message, 49);
            // 50 is skipped.
            case 51:
                return readField(message, 51);
            // 52 is skipped; from 53 the run continues up to 67.
            case 53:
                return readField(message, 53);
            case 54:
                return readField(message, 54);
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            case 58:
                return readField(message, 58);
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            case 62:
                return readField(message, 62);
            case 63:
                return readField(message, 63);
            case 64:
                return readField(message, 64);
            case 65:
                return readField(message, 65);
            case 66:
                return readField(message, 66);
            case 67:
                return readField(message, 67);
            // 68 is skipped.
            case 69:
                return readField(message, 69);
            case 70:
                return readField(message, 70);
            case 71:
                return readField(message, 71);
            case 72:
                return readField(message, 72);
            case 73:
                return readField(message, 73);
            case 74:
                return readField(message, 74);
            // 75 is skipped.
            case 76:
                return readField(message, 76);
            case 77:
                return readField(message, 77);
            case 78:
                return readField(message, 78);
            case 79:
                return readField(message, 79);
            case 80:
                return readField(message, 80);
            case 81:
                return readField(message, 81);
            case 82:
                return readField(message, 82);
            case 83:
                return readField(message, 83);
            case 84:
                return readField(message, 84);
            case 85:
                return readField(message, 85);
            case 86:
                return readField(message, 86);
            case 87:
                return readField(message, 87);
            case 88:
                return readField(message, 88);
            case 89:
                return readField(message, 89);
            case 90:
                return readField(message, 90);
            case 91:
                return readField(message, 91);
            case 92:
                return readField(message, 92);
            case 93:
                return readField(message, 93);
            case 94:
                return readField(message, 94);
            case 95:
                return readField(message, 95);
            case 96:
                return readField(message, 96);
            case 97:
                return readField(message, 97);
            case 98:
                return readField(message, 98);
            case 99:
                return readField(message, 99);
            case 100:
                return readField(message, 100);
            case 101:
                return readField(message, 101);
            case 102:
                return readField(message, 102);
            case 103:
                return readField(message, 103);
            case 104:
                return readField(message, 104);
            case 105:
                return readField(message, 105);
            case 106:
                return readField(message, 106);
            // 107 is skipped; from 108 the run continues up to 167.
            case 108:
                return readField(message, 108);
            case 109:
                return readField(message, 109);
            case 110:
                return readField(message, 110);
            case 111:
                return readField(message, 111);
            case 112:
                return readField(message, 112);
            case 113:
                return readField(message, 113);
            case 114:
                return readField(message, 114);
            case 115:
                return readField(message, 115);
            case 116:
                return readField(message, 116);
            case 117:
                return readField(message, 117);
            case 118:
                return readField(message, 118);
            case 119:
                return readField(message, 119);
            case 120:
                return readField(message, 120);
            case 121:
                return readField(message, 121);
            case 122:
                return readField(message, 122);
            case 123:
                return readField(message, 123);
            case 124:
                return readField(message, 124);
            case 125:
                return readField(message, 125);
            case 126:
                return readField(message, 126);
            case 127:
                return readField(message, 127);
            case 128:
                return readField(message, 128);
            case 129:
                return readField(message, 129);
            case 130:
                return readField(message, 130);
            case 131:
                return readField(message, 131);
            case 132:
                return readField(message, 132);
            case 133:
                return readField(message, 133);
            case 134:
                return readField(message, 134);
            case 135:
                return readField(message, 135);
            case 136:
                return readField(message, 136);
            case 137:
                return readField(message, 137);
            case 138:
                return readField(message, 138);
            case 139:
                return readField(message, 139);
            case 140:
                return readField(message, 140);
            case 141:
                return readField(message, 141);
            case 142:
                return readField(message, 142);
            case 143:
                return readField(message, 143);
            case 144:
                return readField(message, 144);
            case 145:
                return readField(message, 145);
            case 146:
                return readField(message, 146);
            case 147:
                return readField(message, 147);
            case 148:
                return readField(message, 148);
            case 149:
                return readField(message, 149);
            case 150:
                return readField(message, 150);
            case 151:
                return readField(message, 151);
            case 152:
                return readField(message, 152);
            case 153:
                return readField(message, 153);
            case 154:
                return readField(message, 154);
            case 155:
                return readField(message, 155);
            case 156:
                return readField(message, 156);
            case 157:
                return readField(message, 157);
            case 158:
                return readField(message, 158);
            case 159:
                return readField(message, 159);
            case 160:
                return readField(message, 160);
            case 161:
                return readField(message, 161);
            case 162:
                return readField(message, 162);
            case 163:
                return readField(message, 163);
            case 164:
                return readField(message, 164);
            case 165:
                return readField(message, 165);
            case 166:
                return readField(message, 166);
            case 167:
                return readField(message, 167);
            // Numbers above 167, as well as 1 and every hole listed above, return null.
            default:
                return null;
        }
    }

    /**
     * BrandingUserTarget
     *
     * @param message BrandingUserTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getBrandingUserField(TrackerModel.BrandingUserTarget message, int fieldId) {
        // The BrandingUserTarget lookup goes through PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45954);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null BrandingUserTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 15.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            // Example: getBrandingUserField(b, 16) returns null.
            default:
                return null;
        }
    }

    /**
     * RedHeartTarget
     *
     * @param message RedHeartTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getRedHeartField(TrackerModel.RedHeartTarget message, int fieldId) {
        // The RedHeartTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45956);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null RedHeartTarget returns null.
        if (message == null) return null;
        // Only 1–6 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            // Numbers outside 1–6 return null.
            default:
                return null;
        }
    }

    /**
     * QrScanResultTarget
     *
     * @param message QrScanResultTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getQrScanResultField(TrackerModel.QrScanResultTarget message, int fieldId) {
        // The QrScanResultTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45957);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null QrScanResultTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 3 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // Example: getQrScanResultField(q, 4) returns null.
            default:
                return null;
        }
    }

    /**
     * BrowserTarget
     *
     * @param message BrowserTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getBrowserTargetField(TrackerModel.BrowserTarget message, int fieldId) {
        // The BrowserTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45958);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null BrowserTarget returns null.
        if (message == null) return null;
        // A single readable number, 1.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            // Any fieldId other than 1 returns null.
            default:
                return null;
        }
    }

    /**
     * ChatTarget
     *
     * @param message ChatTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getChatField(TrackerModel.ChatTarget message, int fieldId) {
        // The ChatTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45960);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ChatTarget returns null.
        if (message == null) return null;
        // Accepts 1–31, 45–69 and 71–84.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            // 32 to 44 are all skipped; the run resumes at 45.
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            case 54:
                return readField(message, 54);
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            case 58:
                return readField(message, 58);
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            case 62:
                return readField(message, 62);
            case 63:
                return readField(message, 63);
            case 64:
                return readField(message, 64);
            case 65:
                return readField(message, 65);
            case 66:
                return readField(message, 66);
            case 67:
                return readField(message, 67);
            case 68:
                return readField(message, 68);
            case 69:
                return readField(message, 69);
            // 70 is skipped: getChatField(c, 70) returns null.
            case 71:
                return readField(message, 71);
            case 72:
                return readField(message, 72);
            case 73:
                return readField(message, 73);
            case 74:
                return readField(message, 74);
            case 75:
                return readField(message, 75);
            case 76:
                return readField(message, 76);
            case 77:
                return readField(message, 77);
            case 78:
                return readField(message, 78);
            case 79:
                return readField(message, 79);
            case 80:
                return readField(message, 80);
            case 81:
                return readField(message, 81);
            case 82:
                return readField(message, 82);
            case 83:
                return readField(message, 83);
            case 84:
                return readField(message, 84);
            // Numbers above 84 return null.
            default:
                return null;
        }
    }

    /**
     * MusicTarget
     *
     * @param message MusicTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMusicField(TrackerModel.MusicTarget message, int fieldId) {
        // The MusicTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46006);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MusicTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 4 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // 3 has no case, so getMusicField(m, 3) returns null.
            case 4:
                return readField(message, 4);
            // 3, 5 and up, and anything at most 0 return null.
            default:
                return null;
        }
    }

    /**
     * AdsTarget
     *
     * @param message AdsTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getAdsField(TrackerModel.AdsTarget message, int fieldId) {
        // The AdsTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45963);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null AdsTarget returns null.
        if (message == null) return null;
        // Accepts 1–21, 24–47, 49–78 and 80–171.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            // 22 and 23 are skipped; the run resumes at 24.
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            // 48 is skipped.
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            case 54:
                return readField(message, 54);
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            case 58:
                return readField(message, 58);
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            case 62:
                return readField(message, 62);
            case 63:
                return readField(message, 63);
            case 64:
                return readField(message, 64);
            case 65:
                return readField(message, 65);
            case 66:
                return readField(message, 66);
            case 67:
                return readField(message, 67);
            case 68:
                return readField(message, 68);
            case 69:
                return readField(message, 69);
            case 70:
                return readField(message, 70);
            case 71:
                return readField(message, 71);
            case 72:
                return readField(message, 72);
            case 73:
                return readField(message, 73);
            case 74:
                return readField(message, 74);
            case 75:
                return readField(message, 75);
            case 76:
                return readField(message, 76);
            case 77:
                return readField(message, 77);
            case 78:
                return readField(message, 78);
            // 79 is skipped; from 80 the run continues up to 171.
            case 80:
                return readField(message, 80);
            case 81:
                return readField(message, 81);
            case 82:
                return readField(message, 82);
            case 83:
                return readField(message, 83);
            case 84:
                return readField(message, 84);
            case 85:
                return readField(message, 85);
            case 86:
                return readField(message, 86);
            case 87:
                return readField(message, 87);
            case 88:
                return readField(message, 88);
            case 89:
                return readField(message, 89);
            case 90:
                return readField(message, 90);
            case 91:
                return readField(message, 91);
            case 92:
                return readField(message, 92);
            case 93:
                return readField(message, 93);
            case 94:
                return readField(message, 94);
            case 95:
                return readField(message, 95);
            case 96:
                return readField(message, 96);
            case 97:
                return readField(message, 97);
            case 98:
                return readField(message, 98);
            case 99:
                return readField(message, 99);
            case 100:
                return readField(message, 100);
            case 101:
                return readField(message, 101);
            case 102:
                return readField(message, 102);
            case 103:
                return readField(message, 103);
            case 104:
                return readField(message, 104);
            case 105:
                return readField(message, 105);
            case 106:
                return readField(message, 106);
            case 107:
                return readField(message, 107);
            case 108:
                return readField(message, 108);
            case 109:
                return readField(message, 109);
            case 110:
                return readField(message, 110);
            case 111:
                return readField(message, 111);
            case 112:
                return readField(message, 112);
            case 113:
                return readField(message, 113);
            case 114:
                return readField(message, 114);
            case 115:
                return readField(message, 115);
            case 116:
                return readField(message, 116);
            case 117:
                return readField(message, 117);
            case 118:
                return readField(message, 118);
            case 119:
                return readField(message, 119);
            case 120:
                return readField(message, 120);
            case 121:
                return readField(message, 121);
            case 122:
                return readField(message, 122);
            case 123:
                return readField(message, 123);
            case 124:
                return readField(message, 124);
            case 125:
                return readField(message, 125);
            case 126:
                return readField(message, 126);
            case 127:
                return readField(message, 127);
            case 128:
                return readField(message, 128);
            case 129:
                return readField(message, 129);
            case 130:
                return readField(message, 130);
            case 131:
                return readField(message, 131);
            case 132:
                return readField(message, 132);
            case 133:
                return readField(message, 133);
            case 134:
                return readField(message, 134);
            case 135:
                return readField(message, 135);
            case 136:
                return readField(message, 136);
            case 137:
                return readField(message, 137);
            case 138:
                return readField(message, 138);
            case 139:
                return readField(message, 139);
            case 140:
                return readField(message, 140);
            case 141:
                return readField(message, 141);
            case 142:
                return readField(message, 142);
            case 143:
                return readField(message, 143);
            case 144:
                return readField(message, 144);
            case 145:
                return readField(message, 145);
            case 146:
                return readField(message, 146);
            case 147:
                return readField(message, 147);
            case 148:
                return readField(message, 148);
            case 149:
                return readField(message, 149);
            case 150:
                return readField(message, 150);
            case 151:
                return readField(message, 151);
            case 152:
                return readField(message, 152);
            case 153:
                return readField(message, 153);
            case 154:
                return readField(message, 154);
            case 155:
                return readField(message, 155);
            case 156:
                return readField(message, 156);
            case 157:
                return readField(message, 157);
            case 158:
                return readField(message, 158);
            case 159:
                return readField(message, 159);
            case 160:
                return readField(message, 160);
            case 161:
                return readField(message, 161);
            case 162:
                return readField(message, 162);
            case 163:
                return readField(message, 163);
            case 164:
                return readField(message, 164);
            case 165:
                return readField(message, 165);
            case 166:
                return readField(message, 166);
            case 167:
                return readField(message, 167);
            case 168:
                return readField(message, 168);
            case 169:
                return readField(message, 169);
            case 170:
                return readField(message, 170);
            case 171:
                return readField(message, 171);
            // Numbers above 171 return null.
            default:
                return null;
        }
    }

    /**
     * PetTarget
     *
     * @param message PetTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getPetField(TrackerModel.PetTarget message, int fieldId) {
        // The PetTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46074);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null PetTarget returns null.
        if (message == null) return null;
        // Only 1–8 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            // Example: getPetField(p, 9) returns null.
            default:
                return null;
        }
    }

    /**
     * XhsSystemTarget
     *
     * @param message XhsSystemTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getXhsSystemField(TrackerModel.XhsSystemTarget message, int fieldId) {
        // The XhsSystemTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46003);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null XhsSystemTarget returns null.
        if (message == null) return null;
        // A single readable number, 1.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            // Every other number returns null.
            default:
                return null;
        }
    }

    /**
     * LiveTagTarget
     *
     * @param message LiveTagTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getLiveTagTargetField(TrackerModel.LiveTagTarget message, int fieldId) {
        // The LiveTagTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46021);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null LiveTagTarget returns null.
        if (message == null) return null;
        // Only field 1 can be read. LiveTarget has its own getter with a much longer list.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            // Any number other than 1 returns null.
            default:
                return null;
        }
    }

    /**
     * GrowthPetTaskTarget
     *
     * @param message GrowthPetTaskTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getGrowthPetTaskTargetField(TrackerModel.GrowthPetTaskTarget message, int fieldId) {
        // The GrowthPetTaskTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46022);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null GrowthPetTaskTarget returns null.
        if (message == null) return null;
        // Only 1–8 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            // Example: getGrowthPetTaskTargetField(g, 9) returns null.
            default:
                return null;
        }
    }

    /**
     * StickerTarget
     *
     * @param message StickerTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getStickerTargetField(TrackerModel.StickerTarget message, int fieldId) {
        // The StickerTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46020);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null StickerTarget returns null.
        if (message == null) return null;
        // Only 1–5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // Numbers outside 1–5 return null.
            default:
                return null;
        }
    }

    /**
     * TrendTagTarget
     *
     * @param message TrendTagTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getTrendTagTargetField(TrackerModel.TrendTagTarget message, int fieldId) {
        // The TrendTagTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46019);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null TrendTagTarget returns null.
        if (message == null) return null;
        // Only 1 and 2 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // Example: getTrendTagTargetField(t, 3) returns null.
            default:
                return null;
        }
    }

    /**
     * HideType
     *
     * @param message HideType
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getHideTypeField(TrackerModel.HideType message, int fieldId) {
        // The HideType lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46025);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null HideType returns null.
        if (message == null) return null;
        // Only 1–5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // Numbers outside 1–5 return null.
            default:
                return null;
        }
    }

    /**
     * PushTarget
     *
     * @param message PushTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getPushTargetField(TrackerModel.PushTarget message, int fieldId) {
        // The PushTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46000);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null PushTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 3 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // Example: getPushTargetField(p, 4) returns null.
            default:
                return null;
        }
    }

    /**
     * LuckyMoneyTarget
     *
     * @param message LuckyMoneyTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getLuckyMoneyTargetField(TrackerModel.LuckyMoneyTarget message, int fieldId) {
        // The LuckyMoneyTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46001);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null LuckyMoneyTarget returns null.
        if (message == null) return null;
        // The run starts at 2, so getLuckyMoneyTargetField(l, 1) returns null. Numbers 2 through
        // 12 are read.
        switch (fieldId) {
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            // 1, and anything above 12, return null.
            default:
                return null;
        }
    }

    /**
     * Dots
     *
     * @param message Dots
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getDotsField(TrackerModel.Dots message, int fieldId) {
        // The Dots lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46082);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null Dots message returns null.
        if (message == null) return null;
        // Accepts 1, 2, 4–7, 9–12, 1024 and 1025.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // 3 is skipped.
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            // 8 is skipped; 9 to 12 are read.
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            // Numbers 13 to 1023 all return null; the list jumps straight from 12 to 1024.
            case 1024:
                return readField(message, 1024);
            case 1025:
                return readField(message, 1025);
            // Example: getDotsField(d, 1026) returns null, as do 3 and 8.
            default:
                return null;
        }
    }

    /**
     * GoodsRankListTarget
     *
     * @param message GoodsRankListTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getGoodsRankListTargetField(TrackerModel.GoodsRankListTarget message, int fieldId) {
        // The GoodsRankListTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46030);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null GoodsRankListTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 4 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // 3 has no case.
            case 4:
                return readField(message, 4);
            // 3, and anything above 4, return null.
            default:
                return null;
        }
    }

    /**
     * RedFmRoomTarget
     *
     * @param message RedFmRoomTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getRedFmRoomTargetField(TrackerModel.RedFmRoomTarget message, int fieldId) {
        // The RedFmRoomTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46031);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null RedFmRoomTarget returns null.
        if (message == null) return null;
        // Accepts 1–8 and 10–13.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            // 9 is skipped: getRedFmRoomTargetField(r, 9) returns null.
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            // Numbers above 13 return null.
            default:
                return null;
        }
    }

    /**
     * StoreUpdatesTarget
     *
     * @param message StoreUpdatesTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getStoreUpdatesTargetField(TrackerModel.StoreUpdatesTarget message, int fieldId) {
        // The StoreUpdatesTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46032);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null StoreUpdatesTarget returns null.
        if (message == null) return null;
        // Only 1–4 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            // Example: getStoreUpdatesTargetField(s, 5) returns null.
            default:
                return null;
        }
    }

    /**
     * FeedbackTarget
     *
     * @param message FeedbackTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getFeedbackTargetField(TrackerModel.FeedbackTarget message, int fieldId) {
        // The FeedbackTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46028);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null FeedbackTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 3 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // Anything outside 1–3 returns null.
            default:
                return null;
        }
    }

    /**
     * VoteTarget
     *
     * @param message VoteTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getVoteTargetField(TrackerModel.VoteTarget message, int fieldId) {
        // The VoteTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46026);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null VoteTarget returns null.
        if (message == null) return null;
        // Only 1, 2, 4 and 5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // 3 has no case: getVoteTargetField(v, 3) returns null.
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // 3, and anything above 5, return null.
            default:
                return null;
        }
    }

    /**
     * TrdKolRecommendGoodsListTarget
     *
     * @param message TrdKolRecommendGoodsListTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getTrdKolRecommendGoodsListTargetField(TrackerModel.TrdKolRecommendGoodsListTarget message, int fieldId) {
        // The TrdKolRecommendGoodsListTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46049);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null TrdKolRecommendGoodsListTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 3 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // Example: a fieldId of 4 returns null here.
            default:
                return null;
        }
    }

    /**
     * Extension
     *
     * @param message Extension
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getExtensionField(TrackerModel.Extension message, int fieldId) {
        // The Extension lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46051);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null Extension returns null.
        if (message == null) return null;
        // Only 1 and 2 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // Anything other than 1 or 2 returns null.
            default:
                return null;
        }
    }

    /**
     * TrendLifestyleTarget
     *
     * @param message TrendLifestyleTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getTrendLifestyleTargetField(TrackerModel.TrendLifestyleTarget message, int fieldId) {
        // The TrendLifestyleTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46029);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null TrendLifestyleTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 3 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // Numbers outside 1–3 return null.
            default:
                return null;
        }
    }

    /**
     * ClassTarget
     *
     * @param message ClassTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getClassTargetField(TrackerModel.ClassTarget message, int fieldId) {
        // The ClassTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46041);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ClassTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 4–7 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // 3 has no case: getClassTargetField(c, 3) returns null.
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            // 3, and anything above 7, return null.
            default:
                return null;
        }
    }

    /**
     * ClubMomentCommentTarget
     *
     * @param message ClubMomentCommentTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getClubMomentCommentTargetField(TrackerModel.ClubMomentCommentTarget message, int fieldId) {
        // The ClubMomentCommentTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46027);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ClubMomentCommentTarget returns null.
        if (message == null) return null;
        // Only 1 and 2 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // Example: a fieldId of 3 returns null here.
            default:
                return null;
        }
    }

    /**
     * AlgoTarget
     *
     * @param message AlgoTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getAlgoTargetField(TrackerModel.AlgoTarget message, int fieldId) {
        // The AlgoTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46067);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null AlgoTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 16.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            // Example: getAlgoTargetField(a, 17) returns null.
            default:
                return null;
        }
    }

    /**
     * LiveTarget
     *
     * @param message LiveTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getLiveTargetField(TrackerModel.LiveTarget message, int fieldId) {
        // The LiveTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45980);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null LiveTarget returns null.
        if (message == null) return null;
        // Accepts 1–27, 29–45, 47–61, 63–77, 79–95, 97, 99, 100, 103–188 and 190.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            // 28 is skipped.
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            // 46 is skipped.
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            case 54:
                return readField(message, 54);
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            case 58:
                return readField(message, 58);
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            // 62 is skipped.
            case 63:
                return readField(message, 63);
            case 64:
                return readField(message, 64);
            case 65:
                return readField(message, 65);
            case 66:
                return readField(message, 66);
            case 67:
                return readField(message, 67);
            case 68:
                return readField(message, 68);
            case 69:
                return readField(message, 69);
            case 70:
                return readField(message, 70);
            case 71:
                return readField(message, 71);
            case 72:
                return readField(message, 72);
            case 73:
                return readField(message, 73);
            case 74:
                return readField(message, 74);
            case 75:
                return readField(message, 75);
            case 76:
                return readField(message, 76);
            case 77:
                return readField(message, 77);
            // 78 is skipped.
            case 79:
                return readField(message, 79);
            case 80:
                return readField(message, 80);
            case 81:
                return readField(message, 81);
            case 82:
                return readField(message, 82);
            case 83:
                return readField(message, 83);
            case 84:
                return readField(message, 84);
            case 85:
                return readField(message, 85);
            case 86:
                return readField(message, 86);
            case 87:
                return readField(message, 87);
            case 88:
                return readField(message, 88);
            case 89:
                return readField(message, 89);
            case 90:
                return readField(message, 90);
            case 91:
                return readField(message, 91);
            case 92:
                return readField(message, 92);
            case 93:
                return readField(message, 93);
            case 94:
                return readField(message, 94);
            case 95:
                return readField(message, 95);
            // 96 is skipped; 97 is read on its own.
            case 97:
                return readField(message, 97);
            // 98 is skipped; 99 and 100 are read.
            case 99:
                return readField(message, 99);
            case 100:
                return readField(message, 100);
            // 101 and 102 are skipped; from 103 the run continues up to 188.
            case 103:
                return readField(message, 103);
            case 104:
                return readField(message, 104);
            case 105:
                return readField(message, 105);
            case 106:
                return readField(message, 106);
            case 107:
                return readField(message, 107);
            case 108:
                return readField(message, 108);
            case 109:
                return readField(message, 109);
            case 110:
                return readField(message, 110);
            case 111:
                return readField(message, 111);
            case 112:
                return readField(message, 112);
            case 113:
                return readField(message, 113);
            case 114:
                return readField(message, 114);
            case 115:
                return readField(message, 115);
            case 116:
                return readField(message, 116);
            case 117:
                return readField(message, 117);
            case 118:
                return readField(message, 118);
            case 119:
                return readField(message, 119);
            case 120:
                return readField(message, 120);
            case 121:
                return readField(message, 121);
            case 122:
                return readField(message, 122);
            case 123:
                return readField(message, 123);
            case 124:
                return readField(message, 124);
            case 125:
                return readField(message, 125);
            case 126:
                return readField(message, 126);
            case 127:
                return readField(message, 127);
            case 128:
                return readField(message, 128);
            case 129:
                return readField(message, 129);
            case 130:
                return readField(message, 130);
            case 131:
                return readField(message, 131);
            case 132:
                return readField(message, 132);
            case 133:
                return readField(message, 133);
            case 134:
                return readField(message, 134);
            case 135:
                return readField(message, 135);
            case 136:
                return readField(message, 136);
            case 137:
                return readField(message, 137);
            case 138:
                return readField(message, 138);
            case 139:
                return readField(message, 139);
            case 140:
                return readField(message, 140);
            case 141:
                return readField(message, 141);
            case 142:
                return readField(message, 142);
            case 143:
                return readField(message, 143);
            case 144:
                return readField(message, 144);
            case 145:
                return readField(message, 145);
            case 146:
                return readField(message, 146);
            case 147:
                return readField(message, 147);
            case 148:
                return readField(message, 148);
            case 149:
                return readField(message, 149);
            case 150:
                return readField(message, 150);
            case 151:
                return readField(message, 151);
            case 152:
                return readField(message, 152);
            case 153:
                return readField(message, 153);
            case 154:
                return readField(message, 154);
            case 155:
                return readField(message, 155);
            case 156:
                return readField(message, 156);
            case 157:
                return readField(message, 157);
            case 158:
                return readField(message, 158);
            case 159:
                return readField(message, 159);
            case 160:
                return readField(message, 160);
            case 161:
                return readField(message, 161);
            case 162:
                return readField(message, 162);
            case 163:
                return readField(message, 163);
            case 164:
                return readField(message, 164);
            case 165:
                return readField(message, 165);
            case 166:
                return readField(message, 166);
            case 167:
                return readField(message, 167);
            case 168:
                return readField(message, 168);
            case 169:
                return readField(message, 169);
            case 170:
                return readField(message, 170);
            case 171:
                return readField(message, 171);
            case 172:
                return readField(message, 172);
            case 173:
                return readField(message, 173);
            case 174:
                return readField(message, 174);
            case 175:
                return readField(message, 175);
            case 176:
                return readField(message, 176);
            case 177:
                return readField(message, 177);
            case 178:
                return readField(message, 178);
            case 179:
                return readField(message, 179);
            case 180:
                return readField(message, 180);
            case 181:
                return readField(message, 181);
            case 182:
                return readField(message, 182);
            case 183:
                return readField(message, 183);
            case 184:
                return readField(message, 184);
            case 185:
                return readField(message, 185);
            case 186:
                return readField(message, 186);
            case 187:
                return readField(message, 187);
            case 188:
                return readField(message, 188);
            // 189 is skipped, so 190 is the last readable number.
            case 190:
                return readField(message, 190);
            // Numbers above 190, such as 191, return null, as do 189 and the other holes.
            default:
                return null;
        }
    }

    /**
     * RnftTarget
     *
     * @param message RnftTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getRnftTargetField(TrackerModel.RnftTarget message, int fieldId) {
        // The RnftTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46047);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null RnftTarget returns null.
        if (message == null) return null;
        // Only 1–4 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            // Example: getRnftTargetField(r, 5) returns null.
            default:
                return null;
        }
    }

    /**
     * ElementStidTarget
     *
     * @param message ElementStidTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getElementStidTargetField(TrackerModel.ElementStidTarget message, int fieldId) {
        // The ElementStidTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46080);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ElementStidTarget returns null.
        if (message == null) return null;
        // Only 1–8 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            // Numbers outside 1–8 return null.
            default:
                return null;
        }
    }

    /**
     * ShareTarget
     *
     * @param message ShareTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getShareTargetField(TrackerModel.ShareTarget message, int fieldId) {
        // The ShareTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46075);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ShareTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 11.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            // Example: getShareTargetField(s, 12) returns null.
            default:
                return null;
        }
    }

    /**
     * ExperienceProductTarget
     *
     * @param message ExperienceProductTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getExperienceProductTargetField(TrackerModel.ExperienceProductTarget message, int fieldId) {
        // The ExperienceProductTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45992);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ExperienceProductTarget returns null.
        if (message == null) return null;
        // Only 1–6 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            // Numbers outside 1–6 return null.
            default:
                return null;
        }
    }

    /**
     * TagTarget
     *
     * @param message TagTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getTagTargetField(TrackerModel.TagTarget message, int fieldId) {
        // The TagTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45915);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null TagTarget returns null.
        if (message == null) return null;
        // Accepts 1–15 and 17–26.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            // 16 has no case: getTagTargetField(t, 16) returns null.
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            // Numbers above 26 return null.
            default:
                return null;
        }
    }

    /**
     * TestOne
     *
     * @param message TestOne
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getTestOneField(TrackerModel.TestOne message, int fieldId) {
        // The TestOne lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46064);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null TestOne returns null.
        if (message == null) return null;
        // Only 1 and 2 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // Anything other than 1 or 2 returns null.
            default:
                return null;
        }
    }

    /**
     * TestSample
     *
     * @param message TestSample
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getTestSampleField(TrackerModel.TestSample message, int fieldId) {
        // The TestSample lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46063);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null TestSample returns null.
        if (message == null) return null;
        // Only 1, 2, 4 and 5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // 3 has no case.
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // Example: getTestSampleField(s, 3) and getTestSampleField(s, 6) both return null.
            default:
                return null;
        }
    }

    /**
     * HeyTarget
     *
     * @param message HeyTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getHeyTargetField(TrackerModel.HeyTarget message, int fieldId) {
        // The HeyTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45964);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null HeyTarget returns null.
        if (message == null) return null;
        // Accepts 1–6, 9, 10, 12–43 and 45–49.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            // 7 and 8 are skipped; the list resumes at 9.
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            // 11 is skipped.
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            // 44 is skipped; 45 to 49 are read.
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            // Numbers above 49 return null.
            default:
                return null;
        }
    }

    /**
     * TestTarget
     *
     * @param message TestTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getTestTargetField(TrackerModel.TestTarget message, int fieldId) {
        // The TestTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46060);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null TestTarget returns null.
        if (message == null) return null;
        // Only 1 and 3–5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            // 2 has no case: getTestTargetField(t, 2) returns null.
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // 2, and anything above 5, return null.
            default:
                return null;
        }
    }

    /**
     * TranslateTarget
     *
     * @param message TranslateTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getTranslateTargetField(TrackerModel.TranslateTarget message, int fieldId) {
        // The TranslateTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46081);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null TranslateTarget returns null.
        if (message == null) return null;
        // Only 1 and 2 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // Example: a fieldId of 3 returns null here.
            default:
                return null;
        }
    }

    /**
     * InfoTarget
     *
     * @param message InfoTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getInfoTargetField(TrackerModel.InfoTarget message, int fieldId) {
        // The InfoTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46072);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null InfoTarget returns null.
        if (message == null) return null;
        // Only 1–4 and 6 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            // 5 has no case.
            case 6:
                return readField(message, 6);
            // 5, and anything above 6, return null.
            default:
                return null;
        }
    }

    /**
     * UrtTarget
     *
     * @param message UrtTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getUrtTargetField(TrackerModel.UrtTarget message, int fieldId) {
        // The UrtTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46077);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null UrtTarget returns null.
        if (message == null) return null;
        // Only 1 and 2 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // Anything other than 1 or 2 returns null.
            default:
                return null;
        }
    }

    /**
     * MallBannerTarget
     *
     * @param message MallBannerTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallBannerTargetField(TrackerModel.MallBannerTarget message, int fieldId) {
        // The MallBannerTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45922);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallBannerTarget returns null.
        if (message == null) return null;
        // Only 1–4 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            // Example: getMallBannerTargetField(b, 5) returns null.
            default:
                return null;
        }
    }

    /**
     * MallCollectBillsTarget
     *
     * @param message MallCollectBillsTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallCollectBillsTargetField(TrackerModel.MallCollectBillsTarget message, int fieldId) {
        // The MallCollectBillsTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45998);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallCollectBillsTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 3 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // Numbers outside 1–3 return null.
            default:
                return null;
        }
    }

    /**
     * UserTarget
     *
     * @param message UserTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getUserTargetField(TrackerModel.UserTarget message, int fieldId) {
        // The UserTarget lookup consults the patch hook first. This type is separate from User,
        // which getUserField handles with a different list.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45918);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null UserTarget returns null.
        if (message == null) return null;
        // Accepts 1, 3–15, 17–24, 30–37 and 39–92.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            // 2 has no case: getUserTargetField(u, 2) returns null.
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            // 16 is skipped.
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            // 25 to 29 are skipped; the list resumes at 30.
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            // 38 is skipped; from 39 the run continues up to 92.
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            case 54:
                return readField(message, 54);
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            case 58:
                return readField(message, 58);
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            case 62:
                return readField(message, 62);
            case 63:
                return readField(message, 63);
            case 64:
                return readField(message, 64);
            case 65:
                return readField(message, 65);
            case 66:
                return readField(message, 66);
            case 67:
                return readField(message, 67);
            case 68:
                return readField(message, 68);
            case 69:
                return readField(message, 69);
            case 70:
                return readField(message, 70);
            case 71:
                return readField(message, 71);
            case 72:
                return readField(message, 72);
            case 73:
                return readField(message, 73);
            case 74:
                return readField(message, 74);
            case 75:
                return readField(message, 75);
            case 76:
                return readField(message, 76);
            case 77:
                return readField(message, 77);
            case 78:
                return readField(message, 78);
            case 79:
                return readField(message, 79);
            case 80:
                return readField(message, 80);
            case 81:
                return readField(message, 81);
            case 82:
                return readField(message, 82);
            case 83:
                return readField(message, 83);
            case 84:
                return readField(message, 84);
            case 85:
                return readField(message, 85);
            case 86:
                return readField(message, 86);
            case 87:
                return readField(message, 87);
            case 88:
                return readField(message, 88);
            case 89:
                return readField(message, 89);
            case 90:
                return readField(message, 90);
            case 91:
                return readField(message, 91);
            case 92:
                return readField(message, 92);
            // Numbers above 92 return null.
            default:
                return null;
        }
    }

    /**
     * MallCouponTarget
     *
     * @param message MallCouponTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallCouponTargetField(TrackerModel.MallCouponTarget message, int fieldId) {
        // The MallCouponTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45925);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallCouponTarget returns null.
        if (message == null) return null;
        // Accepts 1–16, 19, 22 and 24–38.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            // 17 and 18 are skipped; 19 is read on its own.
            case 19:
                return readField(message, 19);
            // 20 and 21 are skipped; 22 is read on its own.
            case 22:
                return readField(message, 22);
            // 23 is skipped; from 24 the run continues up to 38.
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            // Numbers above 38 return null.
            default:
                return null;
        }
    }

    /**
     * VideoDecodeDebugTarget
     *
     * @param message VideoDecodeDebugTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getVideoDecodeDebugTargetField(TrackerModel.VideoDecodeDebugTarget message, int fieldId) {
        // The VideoDecodeDebugTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45979);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null VideoDecodeDebugTarget returns null.
        if (message == null) return null;
        // Only 1–6 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            // Example: a fieldId of 7 returns null here.
            default:
                return null;
        }
    }

    /**
     * MallGoodsCommentTarget
     *
     * @param message MallGoodsCommentTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallGoodsCommentTargetField(TrackerModel.MallGoodsCommentTarget message, int fieldId) {
        // The MallGoodsCommentTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45926);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallGoodsCommentTarget returns null.
        if (message == null) return null;
        // Two runs are readable: 1–9 and 93–113.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            // Numbers 10 to 92 are all skipped: getMallGoodsCommentTargetField(c, 50) returns
            // null.
            case 93:
                return readField(message, 93);
            case 94:
                return readField(message, 94);
            case 95:
                return readField(message, 95);
            case 96:
                return readField(message, 96);
            case 97:
                return readField(message, 97);
            case 98:
                return readField(message, 98);
            case 99:
                return readField(message, 99);
            case 100:
                return readField(message, 100);
            case 101:
                return readField(message, 101);
            case 102:
                return readField(message, 102);
            case 103:
                return readField(message, 103);
            case 104:
                return readField(message, 104);
            case 105:
                return readField(message, 105);
            case 106:
                return readField(message, 106);
            case 107:
                return readField(message, 107);
            case 108:
                return readField(message, 108);
            case 109:
                return readField(message, 109);
            case 110:
                return readField(message, 110);
            case 111:
                return readField(message, 111);
            case 112:
                return readField(message, 112);
            case 113:
                return readField(message, 113);
            // Numbers above 113 return null.
            default:
                return null;
        }
    }

    /**
     * VideoInfoDebugTarget
     *
     * @param message VideoInfoDebugTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getVideoInfoDebugTargetField(TrackerModel.VideoInfoDebugTarget message, int fieldId) {
        // The VideoInfoDebugTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45971);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null VideoInfoDebugTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 10.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            // Example: getVideoInfoDebugTargetField(v, 11) returns null.
            default:
                return null;
        }
    }

    /**
     * MallGoodsInfoTarget
     *
     * @param message MallGoodsInfoTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallGoodsInfoTargetField(TrackerModel.MallGoodsInfoTarget message, int fieldId) {
        // The MallGoodsInfoTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45929);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallGoodsInfoTarget returns null.
        if (message == null) return null;
        // Only 1–9 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            // Numbers outside 1–9 return null.
            default:
                return null;
        }
    }

    /**
     * MallGoodsSuitTarget
     *
     * @param message MallGoodsSuitTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallGoodsSuitTargetField(TrackerModel.MallGoodsSuitTarget message, int fieldId) {
        // The MallGoodsSuitTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45997);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallGoodsSuitTarget returns null.
        if (message == null) return null;
        // Only 1 and 2 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // Anything other than 1 or 2 returns null.
            default:
                return null;
        }
    }

    /**
     * WebTarget
     *
     * @param message WebTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getWebTargetField(TrackerModel.WebTarget message, int fieldId) {
        // The WebTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46065);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null WebTarget returns null.
        if (message == null) return null;
        // Accepts 1–7 and 9–16.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            // 8 has no case: getWebTargetField(w, 8) returns null.
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            // Numbers above 16 return null.
            default:
                return null;
        }
    }

    /**
     * MallGoodsTarget
     *
     * @param message MallGoodsTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallGoodsTargetField(TrackerModel.MallGoodsTarget message, int fieldId) {
        // The MallGoodsTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45923);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallGoodsTarget returns null.
        if (message == null) return null;
        // Accepts 1–4, 10–12, 21, 31–53, 55–61, 63–82 and 84–144.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            // 5 to 9 are skipped; 10, 11 and 12 are read.
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            // 13 to 20 are skipped; 21 is read on its own.
            case 21:
                return readField(message, 21);
            // 22 to 30 are skipped; from 31 the run continues up to 53.
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            // 54 is skipped.
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            case 58:
                return readField(message, 58);
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            // 62 is skipped.
            case 63:
                return readField(message, 63);
            case 64:
                return readField(message, 64);
            case 65:
                return readField(message, 65);
            case 66:
                return readField(message, 66);
            case 67:
                return readField(message, 67);
            case 68:
                return readField(message, 68);
            case 69:
                return readField(message, 69);
            case 70:
                return readField(message, 70);
            case 71:
                return readField(message, 71);
            case 72:
                return readField(message, 72);
            case 73:
                return readField(message, 73);
            case 74:
                return readField(message, 74);
            case 75:
                return readField(message, 75);
            case 76:
                return readField(message, 76);
            case 77:
                return readField(message, 77);
            case 78:
                return readField(message, 78);
            case 79:
                return readField(message, 79);
            case 80:
                return readField(message, 80);
            case 81:
                return readField(message, 81);
            case 82:
                return readField(message, 82);
            // 83 is skipped; from 84 the run continues up to 144.
            case 84:
                return readField(message, 84);
            case 85:
                return readField(message, 85);
            case 86:
                return readField(message, 86);
            case 87:
                return readField(message, 87);
            case 88:
                return readField(message, 88);
            case 89:
                return readField(message, 89);
            case 90:
                return readField(message, 90);
            case 91:
                return readField(message, 91);
            case 92:
                return readField(message, 92);
            case 93:
                return readField(message, 93);
            case 94:
                return readField(message, 94);
            case 95:
                return readField(message, 95);
            case 96:
                return readField(message, 96);
            case 97:
                return readField(message, 97);
            case 98:
                return readField(message, 98);
            case 99:
                return readField(message, 99);
            case 100:
                return readField(message, 100);
            case 101:
                return readField(message, 101);
            case 102:
                return readField(message, 102);
            case 103:
                return readField(message, 103);
            case 104:
                return readField(message, 104);
            case 105:
                return readField(message, 105);
            case 106:
                return readField(message, 106);
            case 107:
                return readField(message, 107);
            case 108:
                return readField(message, 108);
            case 109:
                return readField(message, 109);
            case 110:
                return readField(message, 110);
            case 111:
                return readField(message, 111);
            case 112:
                return readField(message, 112);
            case 113:
                return readField(message, 113);
            case 114:
                return readField(message, 114);
            case 115:
                return readField(message, 115);
            case 116:
                return readField(message, 116);
            case 117:
                return readField(message, 117);
            case 118:
                return readField(message, 118);
            case 119:
                return readField(message, 119);
            case 120:
                return readField(message, 120);
            case 121:
                return readField(message, 121);
            case 122:
                return readField(message, 122);
            case 123:
                return readField(message, 123);
            case 124:
                return readField(message, 124);
            case 125:
                return readField(message, 125);
            case 126:
                return readField(message, 126);
            case 127:
                return readField(message, 127);
            case 128:
                return readField(message, 128);
            case 129:
                return readField(message, 129);
            case 130:
                return readField(message, 130);
            case 131:
                return readField(message, 131);
            case 132:
                return readField(message, 132);
            case 133:
                return readField(message, 133);
            case 134:
                return readField(message, 134);
            case 135:
                return readField(message, 135);
            case 136:
                return readField(message, 136);
            case 137:
                return readField(message, 137);
            case 138:
                return readField(message, 138);
            case 139:
                return readField(message, 139);
            case 140:
                return readField(message, 140);
            case 141:
                return readField(message, 141);
            case 142:
                return readField(message, 142);
            case 143:
                return readField(message, 143);
            case 144:
                return readField(message, 144);
            // Numbers above 144 return null.
            default:
                return null;
        }
    }

    /**
     * XhsSchoolTarget
     *
     * @param message XhsSchoolTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getXhsSchoolTargetField(TrackerModel.XhsSchoolTarget message, int fieldId) {
        // The XhsSchoolTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45999);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null XhsSchoolTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 3 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // Example: a fieldId of 4 returns null here.
            default:
                return null;
        }
    }

    /**
     * MallMemberTarget
     *
     * @param message MallMemberTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallMemberTargetField(TrackerModel.MallMemberTarget message, int fieldId) {
        // The MallMemberTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45931);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallMemberTarget returns null.
        if (message == null) return null;
        // Only 1–8 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            // Numbers outside 1–8 return null.
            default:
                return null;
        }
    }

    /**
     * MallOrderPackageTarget
     *
     * @param message MallOrderPackageTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallOrderPackageTargetField(TrackerModel.MallOrderPackageTarget message, int fieldId) {
        // The MallOrderPackageTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45940);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallOrderPackageTarget returns null.
        if (message == null) return null;
        // Accepts 1–18 and 20–24.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            // 19 has no case: getMallOrderPackageTargetField(p, 19) returns null.
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            // Numbers above 24 return null.
            default:
                return null;
        }
    }

    /**
     * 按消息类型分发到对应的取值方法。
     *
     * @param message TrackerModel 中的任一消息
     * @param fieldId 字段索引
     * @return 字段值，如果消息类型未知、fieldId 无效或者为 null 则返回 null
     */
    public static Object getField(Object message, int fieldId) {
        // This PatchProxy call covers getField itself. The typed getter it dispatches to consults
        // PatchProxy again, so one lookup through getField can be intercepted at either level.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45875);
        // A supported patch here replaces the whole dispatch, so no typed getter runs at all.
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // The explicit guard is not strictly needed, because instanceof is false for null. It does
        // return before any of the instanceof tests run.
        if (message == null) return null;
        // The tests run top to bottom and the first match wins. Each branch casts the message and
        // hands fieldId to the typed getter unchanged, so all range checks happen there.
        if (message instanceof TrackerModel.Tracker) {
            return getTrackerField((TrackerModel.Tracker) message, fieldId);
        }
        if (message instanceof TrackerModel.App) {
            return getAppField((TrackerModel.App) message, fieldId);
        }
        if (message instanceof TrackerModel.Mobile) {
            return getMobileField((TrackerModel.Mobile) message, fieldId);
        }
        if (message instanceof TrackerModel.Device) {
            return getDeviceField((TrackerModel.Device) message, fieldId);
        }
        if (message instanceof TrackerModel.User) {
            return getUserField((TrackerModel.User) message, fieldId);
        }
        if (message instanceof TrackerModel.Network) {
            return getNetworkField((TrackerModel.Network) message, fieldId);
        }
        if (message instanceof TrackerModel.Page) {
            return getPageField((TrackerModel.Page) message, fieldId);
        }
        if (message instanceof TrackerModel.Event) {
            return getEventField((TrackerModel.Event) message, fieldId);
        }
        if (message instanceof TrackerModel.Index) {
            return getIndexField((TrackerModel.Index) message, fieldId);
        }
        if (message instanceof TrackerModel.Browser) {
            return getBrowserField((TrackerModel.Browser) message, fieldId);
        }
        if (message instanceof TrackerModel.NoteTarget) {
            return getNoteField((TrackerModel.NoteTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.NoteCommentTarget) {
            return getNoteCommentField((TrackerModel.NoteCommentTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.TagTarget) {
            return getTagTargetField((TrackerModel.TagTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.UserTarget) {
            return getUserTargetField((TrackerModel.UserTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallBannerTarget) {
            return getMallBannerTargetField((TrackerModel.MallBannerTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallGoodsTarget) {
            return getMallGoodsTargetField((TrackerModel.MallGoodsTarget) message, fieldId);
        }
        // MallVendorTarget is dispatched to a getter declared further down the class, so the order
        // of declarations does not matter for lookup.
        if (message instanceof TrackerModel.MallVendorTarget) {
            return getMallVendorTargetField((TrackerModel.MallVendorTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallCouponTarget) {
            return getMallCouponTargetField((TrackerModel.MallCouponTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallGoodsCommentTarget) {
            return getMallGoodsCommentTargetField((TrackerModel.MallGoodsCommentTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallGoodsInfoTarget) {
            return getMallGoodsInfoTargetField((TrackerModel.MallGoodsInfoTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallMemberTarget) {
            return getMallMemberTargetField((TrackerModel.MallMemberTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallPromotionTarget) {
            return getMallPromotionTargetField((TrackerModel.MallPromotionTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallOrderTarget) {
            return getMallOrderTargetField((TrackerModel.MallOrderTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallOrderPackageTarget) {
            return getMallOrderPackageTargetField((TrackerModel.MallOrderPackageTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.SearchTarget) {
            return getSearchTargetField((TrackerModel.SearchTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.BrandingUserTarget) {
            return getBrandingUserField((TrackerModel.BrandingUserTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.BoardTarget) {
            return getBoardField((TrackerModel.BoardTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.RedHeartTarget) {
            return getRedHeartField((TrackerModel.RedHeartTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.QrScanResultTarget) {
            return getQrScanResultField((TrackerModel.QrScanResultTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.BrowserTarget) {
            return getBrowserTargetField((TrackerModel.BrowserTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ChannelTabTarget) {
            return getChannelTabField((TrackerModel.ChannelTabTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ChatTarget) {
            return getChatField((TrackerModel.ChatTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MessageTarget) {
            return getMessageField((TrackerModel.MessageTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.AdsTarget) {
            return getAdsField((TrackerModel.AdsTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.HeyTarget) {
            return getHeyTargetField((TrackerModel.HeyTarget) message, fieldId);
        }
        // DebugTarget, ChatroomTarget and PermissionTarget are tested here, in the middle of the
        // chain. getObjectField tests them in a different order, which changes nothing as long as
        // no message matches two of the tested types.
        if (message instanceof TrackerModel.DebugTarget) {
            return getDebugTargetField((TrackerModel.DebugTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ChatroomTarget) {
            return getChatroomTargetField((TrackerModel.ChatroomTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.PermissionTarget) {
            return getPermissionTargetField((TrackerModel.PermissionTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ActivityTarget) {
            return getActivityField((TrackerModel.ActivityTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.NativeDebugTarget) {
            return getNativeDebugTargetField((TrackerModel.NativeDebugTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.VideoInfoDebugTarget) {
            return getVideoInfoDebugTargetField((TrackerModel.VideoInfoDebugTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.AdsProductTarget) {
            return getAdsProductTargetField((TrackerModel.AdsProductTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.AdsControlTarget) {
            return getAdsControlTargetField((TrackerModel.AdsControlTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.AdsConfigTarget) {
            return getAdsConfigTargetField((TrackerModel.AdsConfigTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.VideoDecodeDebugTarget) {
            return getVideoDecodeDebugTargetField((TrackerModel.VideoDecodeDebugTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.LiveTarget) {
            return getLiveTargetField((TrackerModel.LiveTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.OpenAppTarget) {
            return getOpenAppTargetField((TrackerModel.OpenAppTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ExperienceProductTarget) {
            return getExperienceProductTargetField((TrackerModel.ExperienceProductTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.CircleTarget) {
            return getCircleTargetField((TrackerModel.CircleTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallGoodsSuitTarget) {
            return getMallGoodsSuitTargetField((TrackerModel.MallGoodsSuitTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallCollectBillsTarget) {
            return getMallCollectBillsTargetField((TrackerModel.MallCollectBillsTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.XhsSchoolTarget) {
            return getXhsSchoolTargetField((TrackerModel.XhsSchoolTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.PushTarget) {
            return getPushTargetField((TrackerModel.PushTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.LuckyMoneyTarget) {
            return getLuckyMoneyTargetField((TrackerModel.LuckyMoneyTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.XhsSystemTarget) {
            return getXhsSystemField((TrackerModel.XhsSystemTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MusicTarget) {
            return getMusicField((TrackerModel.MusicTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ChipsOrderTarget) {
            return getChipsOrderTargetField((TrackerModel.ChipsOrderTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.NnsTarget) {
            return getNnsTargetField((TrackerModel.NnsTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.PagesTarget) {
            return getPagesTargetField((TrackerModel.PagesTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.PortfolioTarget) {
            return getPortfolioTargetField((TrackerModel.PortfolioTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.PortfolioEditTarget) {
            return getPortfolioEditTargetField((TrackerModel.PortfolioEditTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.TrendTagTarget) {
            return getTrendTagTargetField((TrackerModel.TrendTagTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.StickerTarget) {
            return getStickerTargetField((TrackerModel.StickerTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.LiveTagTarget) {
            return getLiveTagTargetField((TrackerModel.LiveTagTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.GrowthPetTaskTarget) {
            return getGrowthPetTaskTargetField((TrackerModel.GrowthPetTaskTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.DanmakuTarget) {
            return getDanmakuTargetField((TrackerModel.DanmakuTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.HideType) {
            return getHideTypeField((TrackerModel.HideType) message, fieldId);
        }
        if (message instanceof TrackerModel.VoteTarget) {
            return getVoteTargetField((TrackerModel.VoteTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ClubMomentCommentTarget) {
            return getClubMomentCommentTargetField((TrackerModel.ClubMomentCommentTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.FeedbackTarget) {
            return getFeedbackTargetField((TrackerModel.FeedbackTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.TrendLifestyleTarget) {
            return getTrendLifestyleTargetField((TrackerModel.TrendLifestyleTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.GoodsRankListTarget) {
            return getGoodsRankListTargetField((TrackerModel.GoodsRankListTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.RedFmRoomTarget) {
            return getRedFmRoomTargetField((TrackerModel.RedFmRoomTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.StoreUpdatesTarget) {
            return getStoreUpdatesTargetField((TrackerModel.StoreUpdatesTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ReportTarget) {
            // A ReportTarget is dispatched to getReportTargetField, whose list skips 7.
            return getReportTargetField((TrackerModel.ReportTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ClassTarget) {
            return getClassTargetField((TrackerModel.ClassTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.RearrangeTarget) {
            return getRearrangeTargetField((TrackerModel.RearrangeTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.RnftTarget) {
            return getRnftTargetField((TrackerModel.RnftTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.TrdKolRecommendGoodsListTarget) {
            return getTrdKolRecommendGoodsListTargetField((TrackerModel.TrdKolRecommendGoodsListTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.Extension) {
            return getExtensionField((TrackerModel.Extension) message, fieldId);
        }
        if (message instanceof TrackerModel.ActionTarget) {
            return getActionTargetField((TrackerModel.ActionTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.MallRedPacketTarget) {
            return getMallRedPacketTargetField((TrackerModel.MallRedPacketTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.TestTarget) {
            return getTestTargetField((TrackerModel.TestTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.TestSample) {
            return getTestSampleField((TrackerModel.TestSample) message, fieldId);
        }
        if (message instanceof TrackerModel.TestOne) {
            return getTestOneField((TrackerModel.TestOne) message, fieldId);
        }
        if (message instanceof TrackerModel.WebTarget) {
            return getWebTargetField((TrackerModel.WebTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.AlgoTarget) {
            return getAlgoTargetField((TrackerModel.AlgoTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.PoiTarget) {
            return getPoiTargetField((TrackerModel.PoiTarget) message, fieldId);
        }
        // AbTest goes to getAbTestField, which reads only 1 to 3.
        if (message instanceof TrackerModel.AbTest) {
            return getAbTestField((TrackerModel.AbTest) message, fieldId);
        }
        if (message instanceof TrackerModel.BuyerInfoTarget) {
            return getBuyerInfoTargetField((TrackerModel.BuyerInfoTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.InfoTarget) {
            return getInfoTargetField((TrackerModel.InfoTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.RiskControlTarget) {
            return getRiskControlTargetField((TrackerModel.RiskControlTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.PetTarget) {
            return getPetField((TrackerModel.PetTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ShareTarget) {
            return getShareTargetField((TrackerModel.ShareTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.CreatorTarget) {
            return getCreatorTargetField((TrackerModel.CreatorTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.UrtTarget) {
            return getUrtTargetField((TrackerModel.UrtTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.CommonStidTarget) {
            return getCommonStidTargetField((TrackerModel.CommonStidTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.ElementStidTarget) {
            return getElementStidTargetField((TrackerModel.ElementStidTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.TranslateTarget) {
            return getTranslateTargetField((TrackerModel.TranslateTarget) message, fieldId);
        }
        if (message instanceof TrackerModel.Dots) {
            return getDotsField((TrackerModel.Dots) message, fieldId);
        }
        if (message instanceof TrackerModel.PlantTarget) {
            return getPlantTargetField((TrackerModel.PlantTarget) message, fieldId);
        }
        // A message of a type not tested above, such as a String, or a TrackerModel type without a
        // branch, ends here with null.
        return null;
    }

    /**
     * MallOrderTarget
     *
     * @param message MallOrderTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallOrderTargetField(TrackerModel.MallOrderTarget message, int fieldId) {
        // The MallOrderTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45939);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallOrderTarget returns null.
        if (message == null) return null;
        // Accepts 1–13 and 15–25.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            // 14 has no case: getMallOrderTargetField(o, 14) returns null.
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            // Numbers above 25 return null.
            default:
                return null;
        }
    }

    /**
     * MallPromotionTarget
     *
     * @param message MallPromotionTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallPromotionTargetField(TrackerModel.MallPromotionTarget message, int fieldId) {
        // The MallPromotionTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45936);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallPromotionTarget returns null.
        if (message == null) return null;
        // Accepts 1–19 and 21–45.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            // 20 is skipped; from 21 the run continues up to 45.
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            // Numbers above 45 return null.
            default:
                return null;
        }
    }

    /**
     * AbTest
     *
     * @param message AbTest
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getAbTestField(TrackerModel.AbTest message, int fieldId) {
        // The AbTest lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46070);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null AbTest returns null.
        if (message == null) return null;
        // Only 1, 2 and 3 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // Example: getAbTestField(a, 4) returns null.
            default:
                return null;
        }
    }

    /**
     * MallRedPacketTarget
     *
     * @param message MallRedPacketTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallRedPacketTargetField(TrackerModel.MallRedPacketTarget message, int fieldId) {
        // The MallRedPacketTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46058);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallRedPacketTarget returns null.
        if (message == null) return null;
        // Only 1 and 2 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            // Anything other than 1 or 2 returns null.
            default:
                return null;
        }
    }

    /**
     * MallVendorTarget
     *
     * @param message MallVendorTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getMallVendorTargetField(TrackerModel.MallVendorTarget message, int fieldId) {
        // The MallVendorTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45924);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null MallVendorTarget returns null.
        if (message == null) return null;
        // Accepts 1–21 and 23–25.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            // 22 has no case: getMallVendorTargetField(v, 22) returns null.
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            // Numbers above 25 return null.
            default:
                return null;
        }
    }

    /**
     * AdsConfigTarget
     *
     * @param message AdsConfigTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getAdsConfigTargetField(TrackerModel.AdsConfigTarget message, int fieldId) {
        // The AdsConfigTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45976);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null AdsConfigTarget returns null.
        if (message == null) return null;
        // Only 1, 2 and 3 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // Numbers outside 1–3 return null.
            default:
                return null;
        }
    }

    /**
     * AdsControlTarget
     *
     * @param message AdsControlTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getAdsControlTargetField(TrackerModel.AdsControlTarget message, int fieldId) {
        // The AdsControlTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45975);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null AdsControlTarget returns null.
        if (message == null) return null;
        // Only 1–5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // Example: getAdsControlTargetField(c, 6) returns null.
            default:
                return null;
        }
    }

    /**
     * AdsProductTarget
     *
     * @param message AdsProductTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getAdsProductTargetField(TrackerModel.AdsProductTarget message, int fieldId) {
        // The AdsProductTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45974);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null AdsProductTarget returns null.
        if (message == null) return null;
        // Only 1–6 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            // Numbers outside 1–6 return null.
            default:
                return null;
        }
    }

    /**
     * NativeDebugTarget
     *
     * @param message NativeDebugTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getNativeDebugTargetField(TrackerModel.NativeDebugTarget message, int fieldId) {
        // The NativeDebugTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45970);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null NativeDebugTarget returns null.
        if (message == null) return null;
        // Only 1–5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // Example: a fieldId of 6 returns null here.
            default:
                return null;
        }
    }

    /**
     * NnsTarget
     *
     * @param message NnsTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getNnsTargetField(TrackerModel.NnsTarget message, int fieldId) {
        // The NnsTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46009);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null NnsTarget returns null.
        if (message == null) return null;
        // Only 1–5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // Numbers outside 1–5 return null.
            default:
                return null;
        }
    }

    /**
     * OpenAppTarget
     *
     * @param message OpenAppTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getOpenAppTargetField(TrackerModel.OpenAppTarget message, int fieldId) {
        // The OpenAppTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45989);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null OpenAppTarget returns null.
        if (message == null) return null;
        // Accepts 1–29, 31–52 and 54–65.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            // 30 is skipped.
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            // 53 is skipped: getOpenAppTargetField(o, 53) returns null.
            case 54:
                return readField(message, 54);
            case 55:
                return readField(message, 55);
            case 56:
                return readField(message, 56);
            case 57:
                return readField(message, 57);
            case 58:
                return readField(message, 58);
            case 59:
                return readField(message, 59);
            case 60:
                return readField(message, 60);
            case 61:
                return readField(message, 61);
            case 62:
                return readField(message, 62);
            case 63:
                return readField(message, 63);
            case 64:
                return readField(message, 64);
            case 65:
                return readField(message, 65);
            // Numbers above 65 return null.
            default:
                return null;
        }
    }

    /**
     * PagesTarget
     *
     * @param message PagesTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getPagesTargetField(TrackerModel.PagesTarget message, int fieldId) {
        // The PagesTarget lookup lets PatchProxy answer first. This type is separate from Page,
        // which getPageField handles.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46011);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null PagesTarget returns null.
        if (message == null) return null;
        // Only 1–3 and 5–7 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            // 4 has no case.
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            // 4, and anything above 7, return null.
            default:
                return null;
        }
    }

    /**
     * BuyerInfoTarget
     *
     * @param message BuyerInfoTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getBuyerInfoTargetField(TrackerModel.BuyerInfoTarget message, int fieldId) {
        // The BuyerInfoTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46071);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null BuyerInfoTarget returns null.
        if (message == null) return null;
        // Accepts 1–17 and 19–28.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            // 18 has no case: getBuyerInfoTargetField(b, 18) returns null.
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            // Numbers above 28 return null.
            default:
                return null;
        }
    }

    /**
     * PermissionTarget
     *
     * @param message PermissionTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getPermissionTargetField(TrackerModel.PermissionTarget message, int fieldId) {
        // The PermissionTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45968);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null PermissionTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 16.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            // Example: getPermissionTargetField(p, 17) returns null.
            default:
                return null;
        }
    }

    /**
     * PlantTarget
     *
     * @param message PlantTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getPlantTargetField(TrackerModel.PlantTarget message, int fieldId) {
        // The PlantTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46083);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null PlantTarget returns null.
        if (message == null) return null;
        // Only 1–5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // Numbers outside 1–5 return null.
            default:
                return null;
        }
    }

    /**
     * ChatroomTarget
     *
     * @param message ChatroomTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getChatroomTargetField(TrackerModel.ChatroomTarget message, int fieldId) {
        // The ChatroomTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45966);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ChatroomTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 13.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            // Example: getChatroomTargetField(c, 14) returns null.
            default:
                return null;
        }
    }

    /**
     * PoiTarget
     *
     * @param message PoiTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getPoiTargetField(TrackerModel.PoiTarget message, int fieldId) {
        // The PoiTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46069);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null PoiTarget returns null.
        if (message == null) return null;
        // Accepts 1–19, 21–33 and 35–37.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            // 20 is skipped.
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            // 34 is skipped; 35, 36 and 37 are read.
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            // Numbers above 37 return null.
            default:
                return null;
        }
    }

    /**
     * ChipsOrderTarget
     *
     * @param message ChipsOrderTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getChipsOrderTargetField(TrackerModel.ChipsOrderTarget message, int fieldId) {
        // The ChipsOrderTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46008);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ChipsOrderTarget returns null.
        if (message == null) return null;
        // Accepts 1–4 and 7–13.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            // 5 and 6 are skipped: getChipsOrderTargetField(c, 5) returns null.
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            // Numbers above 13 return null.
            default:
                return null;
        }
    }

    /**
     * PortfolioEditTarget
     *
     * @param message PortfolioEditTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getPortfolioEditTargetField(TrackerModel.PortfolioEditTarget message, int fieldId) {
        // The PortfolioEditTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46017);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null PortfolioEditTarget returns null.
        if (message == null) return null;
        // Only 1–4 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            // Numbers outside 1–4 return null.
            default:
                return null;
        }
    }

    /**
     * CircleTarget
     *
     * @param message CircleTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getCircleTargetField(TrackerModel.CircleTarget message, int fieldId) {
        // The CircleTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45994);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null CircleTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 22.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            // Example: getCircleTargetField(c, 23) returns null.
            default:
                return null;
        }
    }

    /**
     * PortfolioTarget
     *
     * @param message PortfolioTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getPortfolioTargetField(TrackerModel.PortfolioTarget message, int fieldId) {
        // The PortfolioTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46015);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null PortfolioTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 14.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            // Numbers outside 1–14 return null.
            default:
                return null;
        }
    }

    /**
     * CommonStidTarget
     *
     * @param message CommonStidTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getCommonStidTargetField(TrackerModel.CommonStidTarget message, int fieldId) {
        // The CommonStidTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46078);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null CommonStidTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 12.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            // Example: getCommonStidTargetField(c, 13) returns null.
            default:
                return null;
        }
    }

    /**
     * RearrangeTarget
     *
     * @param message RearrangeTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getRearrangeTargetField(TrackerModel.RearrangeTarget message, int fieldId) {
        // The RearrangeTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46045);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null RearrangeTarget returns null.
        if (message == null) return null;
        // Only 1–9 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            // Numbers outside 1–9 return null.
            default:
                return null;
        }
    }

    /**
     * CreatorTarget
     *
     * @param message CreatorTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getCreatorTargetField(TrackerModel.CreatorTarget message, int fieldId) {
        // The CreatorTarget lookup lets PatchProxy answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46076);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null CreatorTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 54, with no holes.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            case 20:
                return readField(message, 20);
            case 21:
                return readField(message, 21);
            case 22:
                return readField(message, 22);
            case 23:
                return readField(message, 23);
            case 24:
                return readField(message, 24);
            case 25:
                return readField(message, 25);
            case 26:
                return readField(message, 26);
            case 27:
                return readField(message, 27);
            case 28:
                return readField(message, 28);
            case 29:
                return readField(message, 29);
            case 30:
                return readField(message, 30);
            case 31:
                return readField(message, 31);
            case 32:
                return readField(message, 32);
            case 33:
                return readField(message, 33);
            case 34:
                return readField(message, 34);
            case 35:
                return readField(message, 35);
            case 36:
                return readField(message, 36);
            case 37:
                return readField(message, 37);
            case 38:
                return readField(message, 38);
            case 39:
                return readField(message, 39);
            case 40:
                return readField(message, 40);
            case 41:
                return readField(message, 41);
            case 42:
                return readField(message, 42);
            case 43:
                return readField(message, 43);
            case 44:
                return readField(message, 44);
            case 45:
                return readField(message, 45);
            case 46:
                return readField(message, 46);
            case 47:
                return readField(message, 47);
            case 48:
                return readField(message, 48);
            case 49:
                return readField(message, 49);
            case 50:
                return readField(message, 50);
            case 51:
                return readField(message, 51);
            case 52:
                return readField(message, 52);
            case 53:
                return readField(message, 53);
            case 54:
                return readField(message, 54);
            // Example: getCreatorTargetField(c, 55) returns null.
            default:
                return null;
        }
    }

    /**
     * DanmakuTarget
     *
     * @param message DanmakuTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getDanmakuTargetField(TrackerModel.DanmakuTarget message, int fieldId) {
        // The DanmakuTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46023);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null DanmakuTarget returns null.
        if (message == null) return null;
        // Only 1–5 are readable.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            // Numbers outside 1–5 return null.
            default:
                return null;
        }
    }

    /**
     * DebugTarget
     *
     * @param message DebugTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getDebugTargetField(TrackerModel.DebugTarget message, int fieldId) {
        // The DebugTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45965);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null DebugTarget returns null.
        if (message == null) return null;
        // A continuous run from 1 to 17.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            case 7:
                return readField(message, 7);
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            // Example: getDebugTargetField(d, 18) returns null.
            default:
                return null;
        }
    }

    /**
     * ReportTarget
     *
     * @param message ReportTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getReportTargetField(TrackerModel.ReportTarget message, int fieldId) {
        // The ReportTarget lookup consults PatchProxy first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46035);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ReportTarget returns null.
        if (message == null) return null;
        // Accepts 1–6 and 8–19.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            case 2:
                return readField(message, 2);
            case 3:
                return readField(message, 3);
            case 4:
                return readField(message, 4);
            case 5:
                return readField(message, 5);
            case 6:
                return readField(message, 6);
            // 7 has no case: getReportTargetField(r, 7) returns null.
            case 8:
                return readField(message, 8);
            case 9:
                return readField(message, 9);
            case 10:
                return readField(message, 10);
            case 11:
                return readField(message, 11);
            case 12:
                return readField(message, 12);
            case 13:
                return readField(message, 13);
            case 14:
                return readField(message, 14);
            case 15:
                return readField(message, 15);
            case 16:
                return readField(message, 16);
            case 17:
                return readField(message, 17);
            case 18:
                return readField(message, 18);
            case 19:
                return readField(message, 19);
            // Numbers above 19 return null.
            default:
                return null;
        }
    }

    /**
     * ActionTarget
     *
     * @param message ActionTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getActionTargetField(TrackerModel.ActionTarget message, int fieldId) {
        // The ActionTarget lookup lets the patch hook answer first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46055);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null ActionTarget returns null.
        if (message == null) return null;
        // A single readable number, 1.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            // Any number other than 1 returns null.
            default:
                return null;
        }
    }

    /**
     * RiskControlTarget
     *
     * @param message RiskControlTarget
     * @param fieldId 字段索引
     * @return 字段值，如果 fieldId 无效或者为 null 则返回 null
     */
    public static Object getRiskControlTargetField(TrackerModel.RiskControlTarget message, int fieldId) {
        // The RiskControlTarget lookup consults the patch hook first.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46073);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null RiskControlTarget returns null.
        if (message == null) return null;
        // A single readable number, 1.
        switch (fieldId) {
            case 1:
                return readField(message, 1);
            // Any number other than 1 returns null.
            default:
                return null;
        }
    }

    /**
     * 按消息的类型转到对应的 get*Field；其他类型返回 null。
     */
    public static Object getObjectField(Object message, int fieldId) {
        // Unlike getField, there is no PatchProxy call and no explicit null check at this level.
        // instanceof is false for null, so a null message drops through every test to the final
        // return. Any patch on the chosen typed getter still applies, because that getter runs its
        // own proxy check.
        if (message instanceof TrackerModel.Tracker) return getTrackerField((TrackerModel.Tracker) message, fieldId);
        // The tests run top to bottom and the first match returns. The order differs from
        // getField's, but each branch calls the same typed getter for the same type.
        if (message instanceof TrackerModel.App) return getAppField((TrackerModel.App) message, fieldId);
        if (message instanceof TrackerModel.Mobile) return getMobileField((TrackerModel.Mobile) message, fieldId);
        if (message instanceof TrackerModel.Device) return getDeviceField((TrackerModel.Device) message, fieldId);
        if (message instanceof TrackerModel.User) return getUserField((TrackerModel.User) message, fieldId);
        if (message instanceof TrackerModel.Network) return getNetworkField((TrackerModel.Network) message, fieldId);
        if (message instanceof TrackerModel.Page) return getPageField((TrackerModel.Page) message, fieldId);
        if (message instanceof TrackerModel.Event) return getEventField((TrackerModel.Event) message, fieldId);
        if (message instanceof TrackerModel.Index) return getIndexField((TrackerModel.Index) message, fieldId);
        if (message instanceof TrackerModel.Browser) return getBrowserField((TrackerModel.Browser) message, fieldId);
        if (message instanceof TrackerModel.NoteTarget) return getNoteField((TrackerModel.NoteTarget) message, fieldId);
        if (message instanceof TrackerModel.NoteCommentTarget) return getNoteCommentField((TrackerModel.NoteCommentTarget) message, fieldId);
        if (message instanceof TrackerModel.BoardTarget) return getBoardField((TrackerModel.BoardTarget) message, fieldId);
        if (message instanceof TrackerModel.MessageTarget) return getMessageField((TrackerModel.MessageTarget) message, fieldId);
        if (message instanceof TrackerModel.ChannelTabTarget) return getChannelTabField((TrackerModel.ChannelTabTarget) message, fieldId);
        if (message instanceof TrackerModel.ActivityTarget) return getActivityField((TrackerModel.ActivityTarget) message, fieldId);
        if (message instanceof TrackerModel.SearchTarget) return getSearchTargetField((TrackerModel.SearchTarget) message, fieldId);
        if (message instanceof TrackerModel.BrandingUserTarget) return getBrandingUserField((TrackerModel.BrandingUserTarget) message, fieldId);
        if (message instanceof TrackerModel.RedHeartTarget) return getRedHeartField((TrackerModel.RedHeartTarget) message, fieldId);
        if (message instanceof TrackerModel.QrScanResultTarget) return getQrScanResultField((TrackerModel.QrScanResultTarget) message, fieldId);
        if (message instanceof TrackerModel.BrowserTarget) return getBrowserTargetField((TrackerModel.BrowserTarget) message, fieldId);
        if (message instanceof TrackerModel.ChatTarget) return getChatField((TrackerModel.ChatTarget) message, fieldId);
        if (message instanceof TrackerModel.MusicTarget) return getMusicField((TrackerModel.MusicTarget) message, fieldId);
        if (message instanceof TrackerModel.AdsTarget) return getAdsField((TrackerModel.AdsTarget) message, fieldId);
        if (message instanceof TrackerModel.PetTarget) return getPetField((TrackerModel.PetTarget) message, fieldId);
        if (message instanceof TrackerModel.XhsSystemTarget) return getXhsSystemField((TrackerModel.XhsSystemTarget) message, fieldId);
        if (message instanceof TrackerModel.LiveTagTarget) return getLiveTagTargetField((TrackerModel.LiveTagTarget) message, fieldId);
        if (message instanceof TrackerModel.GrowthPetTaskTarget) return getGrowthPetTaskTargetField((TrackerModel.GrowthPetTaskTarget) message, fieldId);
        if (message instanceof TrackerModel.StickerTarget) return getStickerTargetField((TrackerModel.StickerTarget) message, fieldId);
        if (message instanceof TrackerModel.TrendTagTarget) return getTrendTagTargetField((TrackerModel.TrendTagTarget) message, fieldId);
        if (message instanceof TrackerModel.HideType) return getHideTypeField((TrackerModel.HideType) message, fieldId);
        if (message instanceof TrackerModel.PushTarget) return getPushTargetField((TrackerModel.PushTarget) message, fieldId);
        if (message instanceof TrackerModel.LuckyMoneyTarget) return getLuckyMoneyTargetField((TrackerModel.LuckyMoneyTarget) message, fieldId);
        if (message instanceof TrackerModel.Dots) return getDotsField((TrackerModel.Dots) message, fieldId);
        if (message instanceof TrackerModel.GoodsRankListTarget) return getGoodsRankListTargetField((TrackerModel.GoodsRankListTarget) message, fieldId);
        if (message instanceof TrackerModel.RedFmRoomTarget) return getRedFmRoomTargetField((TrackerModel.RedFmRoomTarget) message, fieldId);
        if (message instanceof TrackerModel.StoreUpdatesTarget) return getStoreUpdatesTargetField((TrackerModel.StoreUpdatesTarget) message, fieldId);
        if (message instanceof TrackerModel.FeedbackTarget) return getFeedbackTargetField((TrackerModel.FeedbackTarget) message, fieldId);
        if (message instanceof TrackerModel.VoteTarget) return getVoteTargetField((TrackerModel.VoteTarget) message, fieldId);
        if (message instanceof TrackerModel.TrdKolRecommendGoodsListTarget) return getTrdKolRecommendGoodsListTargetField((TrackerModel.TrdKolRecommendGoodsListTarget) message, fieldId);
        if (message instanceof TrackerModel.Extension) return getExtensionField((TrackerModel.Extension) message, fieldId);
        if (message instanceof TrackerModel.TrendLifestyleTarget) return getTrendLifestyleTargetField((TrackerModel.TrendLifestyleTarget) message, fieldId);
        if (message instanceof TrackerModel.ClassTarget) return getClassTargetField((TrackerModel.ClassTarget) message, fieldId);
        if (message instanceof TrackerModel.ClubMomentCommentTarget) return getClubMomentCommentTargetField((TrackerModel.ClubMomentCommentTarget) message, fieldId);
        if (message instanceof TrackerModel.AlgoTarget) return getAlgoTargetField((TrackerModel.AlgoTarget) message, fieldId);
        if (message instanceof TrackerModel.LiveTarget) return getLiveTargetField((TrackerModel.LiveTarget) message, fieldId);
        if (message instanceof TrackerModel.RnftTarget) return getRnftTargetField((TrackerModel.RnftTarget) message, fieldId);
        if (message instanceof TrackerModel.ElementStidTarget) return getElementStidTargetField((TrackerModel.ElementStidTarget) message, fieldId);
        if (message instanceof TrackerModel.ShareTarget) return getShareTargetField((TrackerModel.ShareTarget) message, fieldId);
        if (message instanceof TrackerModel.ExperienceProductTarget) return getExperienceProductTargetField((TrackerModel.ExperienceProductTarget) message, fieldId);
        if (message instanceof TrackerModel.TagTarget) return getTagTargetField((TrackerModel.TagTarget) message, fieldId);
        if (message instanceof TrackerModel.TestOne) return getTestOneField((TrackerModel.TestOne) message, fieldId);
        if (message instanceof TrackerModel.TestSample) return getTestSampleField((TrackerModel.TestSample) message, fieldId);
        if (message instanceof TrackerModel.HeyTarget) return getHeyTargetField((TrackerModel.HeyTarget) message, fieldId);
        if (message instanceof TrackerModel.TestTarget) return getTestTargetField((TrackerModel.TestTarget) message, fieldId);
        if (message instanceof TrackerModel.TranslateTarget) return getTranslateTargetField((TrackerModel.TranslateTarget) message, fieldId);
        if (message instanceof TrackerModel.InfoTarget) return getInfoTargetField((TrackerModel.InfoTarget) message, fieldId);
        if (message instanceof TrackerModel.UrtTarget) return getUrtTargetField((TrackerModel.UrtTarget) message, fieldId);
        if (message instanceof TrackerModel.MallBannerTarget) return getMallBannerTargetField((TrackerModel.MallBannerTarget) message, fieldId);
        if (message instanceof TrackerModel.MallCollectBillsTarget) return getMallCollectBillsTargetField((TrackerModel.MallCollectBillsTarget) message, fieldId);
        if (message instanceof TrackerModel.UserTarget) return getUserTargetField((TrackerModel.UserTarget) message, fieldId);
        if (message instanceof TrackerModel.MallCouponTarget) return getMallCouponTargetField((TrackerModel.MallCouponTarget) message, fieldId);
        if (message instanceof TrackerModel.VideoDecodeDebugTarget) return getVideoDecodeDebugTargetField((TrackerModel.VideoDecodeDebugTarget) message, fieldId);
        if (message instanceof TrackerModel.MallGoodsCommentTarget) return getMallGoodsCommentTargetField((TrackerModel.MallGoodsCommentTarget) message, fieldId);
        if (message instanceof TrackerModel.VideoInfoDebugTarget) return getVideoInfoDebugTargetField((TrackerModel.VideoInfoDebugTarget) message, fieldId);
        if (message instanceof TrackerModel.MallGoodsInfoTarget) return getMallGoodsInfoTargetField((TrackerModel.MallGoodsInfoTarget) message, fieldId);
        if (message instanceof TrackerModel.MallGoodsSuitTarget) return getMallGoodsSuitTargetField((TrackerModel.MallGoodsSuitTarget) message, fieldId);
        if (message instanceof TrackerModel.WebTarget) return getWebTargetField((TrackerModel.WebTarget) message, fieldId);
        if (message instanceof TrackerModel.MallGoodsTarget) return getMallGoodsTargetField((TrackerModel.MallGoodsTarget) message, fieldId);
        if (message instanceof TrackerModel.XhsSchoolTarget) return getXhsSchoolTargetField((TrackerModel.XhsSchoolTarget) message, fieldId);
        if (message instanceof TrackerModel.MallMemberTarget) return getMallMemberTargetField((TrackerModel.MallMemberTarget) message, fieldId);
        if (message instanceof TrackerModel.MallOrderPackageTarget) return getMallOrderPackageTargetField((TrackerModel.MallOrderPackageTarget) message, fieldId);
        if (message instanceof TrackerModel.MallOrderTarget) return getMallOrderTargetField((TrackerModel.MallOrderTarget) message, fieldId);
        if (message instanceof TrackerModel.MallPromotionTarget) return getMallPromotionTargetField((TrackerModel.MallPromotionTarget) message, fieldId);
        if (message instanceof TrackerModel.AbTest) return getAbTestField((TrackerModel.AbTest) message, fieldId);
        if (message instanceof TrackerModel.MallRedPacketTarget) return getMallRedPacketTargetField((TrackerModel.MallRedPacketTarget) message, fieldId);
        if (message instanceof TrackerModel.MallVendorTarget) return getMallVendorTargetField((TrackerModel.MallVendorTarget) message, fieldId);
        if (message instanceof TrackerModel.AdsConfigTarget) return getAdsConfigTargetField((TrackerModel.AdsConfigTarget) message, fieldId);
        if (message instanceof TrackerModel.AdsControlTarget) return getAdsControlTargetField((TrackerModel.AdsControlTarget) message, fieldId);
        if (message instanceof TrackerModel.AdsProductTarget) return getAdsProductTargetField((TrackerModel.AdsProductTarget) message, fieldId);
        if (message instanceof TrackerModel.NativeDebugTarget) return getNativeDebugTargetField((TrackerModel.NativeDebugTarget) message, fieldId);
        if (message instanceof TrackerModel.NnsTarget) return getNnsTargetField((TrackerModel.NnsTarget) message, fieldId);
        if (message instanceof TrackerModel.OpenAppTarget) return getOpenAppTargetField((TrackerModel.OpenAppTarget) message, fieldId);
        if (message instanceof TrackerModel.PagesTarget) return getPagesTargetField((TrackerModel.PagesTarget) message, fieldId);
        if (message instanceof TrackerModel.BuyerInfoTarget) return getBuyerInfoTargetField((TrackerModel.BuyerInfoTarget) message, fieldId);
        if (message instanceof TrackerModel.PermissionTarget) return getPermissionTargetField((TrackerModel.PermissionTarget) message, fieldId);
        if (message instanceof TrackerModel.PlantTarget) return getPlantTargetField((TrackerModel.PlantTarget) message, fieldId);
        if (message instanceof TrackerModel.ChatroomTarget) return getChatroomTargetField((TrackerModel.ChatroomTarget) message, fieldId);
        if (message instanceof TrackerModel.PoiTarget) return getPoiTargetField((TrackerModel.PoiTarget) message, fieldId);
        if (message instanceof TrackerModel.ChipsOrderTarget) return getChipsOrderTargetField((TrackerModel.ChipsOrderTarget) message, fieldId);
        if (message instanceof TrackerModel.PortfolioEditTarget) return getPortfolioEditTargetField((TrackerModel.PortfolioEditTarget) message, fieldId);
        if (message instanceof TrackerModel.CircleTarget) return getCircleTargetField((TrackerModel.CircleTarget) message, fieldId);
        if (message instanceof TrackerModel.PortfolioTarget) return getPortfolioTargetField((TrackerModel.PortfolioTarget) message, fieldId);
        if (message instanceof TrackerModel.CommonStidTarget) return getCommonStidTargetField((TrackerModel.CommonStidTarget) message, fieldId);
        if (message instanceof TrackerModel.RearrangeTarget) return getRearrangeTargetField((TrackerModel.RearrangeTarget) message, fieldId);
        if (message instanceof TrackerModel.CreatorTarget) return getCreatorTargetField((TrackerModel.CreatorTarget) message, fieldId);
        if (message instanceof TrackerModel.DanmakuTarget) return getDanmakuTargetField((TrackerModel.DanmakuTarget) message, fieldId);
        if (message instanceof TrackerModel.DebugTarget) return getDebugTargetField((TrackerModel.DebugTarget) message, fieldId);
        if (message instanceof TrackerModel.ReportTarget) return getReportTargetField((TrackerModel.ReportTarget) message, fieldId);
        if (message instanceof TrackerModel.ActionTarget) return getActionTargetField((TrackerModel.ActionTarget) message, fieldId);
        if (message instanceof TrackerModel.RiskControlTarget) return getRiskControlTargetField((TrackerModel.RiskControlTarget) message, fieldId);
        // Reached for null and for any type not tested above. For example, getObjectField("x", 1)
        // returns null without reading anything.
        return null;
    }

    /**
     * The value of the field numbered fieldId in message, read through the message's descriptor;
     * null when the model has no field of that number.
     */
    private static Object readField(com.google.protobuf.Message message, int fieldId) {
        // findFieldByNumber matches the field number declared in the .proto definition, not a
        // position in the message, and it returns null when the type declares no field with that
        // number. So a case label whose number the type does not declare still yields null here.
        com.google.protobuf.Descriptors.FieldDescriptor field = message.getDescriptorForType().findFieldByNumber(fieldId);
        // For a declared field that is unset, protobuf's getField returns the field's default: 0,
        // an empty string, a default instance, or an empty list for a repeated field. A known
        // number therefore never gives null from this line. Enum fields come back as an
        // EnumValueDescriptor rather than the generated enum constant.
        return field == null ? null : message.getField(field);
    }
}
