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
        // This proxy call runs before the null check, so an active patch is consulted even when
        // message is null, and its result is returned as is. The constant passed last is different
        // in every method of this class. Keep each constant with its own method.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45876);
        // Only isSupported decides the outcome. A supported patch that yields null still returns
        // null here and skips the switch below.
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Returns before any field is read. Reading a field through a null reference would throw
        // NullPointerException on whichever case matched.
        if (message == null) return null;
        // Ids are matched by exact value, not by position. Tracker accepts 1-9, 11-24, 30, 40-42,
        // 50, 51, 100, 150-169, 171, 173-175, 179, 180, 186, 187, 189, 190, 192-198, 201-209,
        // 211-223 and 225-235, which is 100 ids. Every other value falls to default and returns
        // null, including 10, zero and negatives. Example: getTrackerField(t, 11) reads message.t,
        // while getTrackerField(t, 10) gives null.
        switch (fieldId) {
            case 1:
                // The result is typed Object. If a field has a primitive type, Java boxes it on
                // return, so callers should compare results with equals and not with ==.
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            // Id 10 has no case. It returns null even though 9 and 11 both resolve.
            case 11:
                return message.t;
            case 12:
                return message.u;
            case 13:
                return message.v;
            case 14:
                return message.w;
            case 15:
                return message.x;
            case 16:
                return message.y;
            case 17:
                return message.z;
            case 18:
                return message.A;
            case 19:
                return message.B;
            case 20:
                return message.C;
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
            // Ids 25 to 29 return null; after 24 the next accepted id is 30.
            case 30:
                return message.H;
            // Ids 31 to 39 return null.
            case 40:
                return message.I;
            case 41:
                return message.J;
            case 42:
                return message.K;
            // Ids 43 to 49 return null.
            case 50:
                return message.L;
            case 51:
                return message.M;
            // Ids 52 to 99 return null, and so do 101 to 149 after this case.
            case 100:
                return message.N;
            case 150:
                return message.O;
            case 151:
                return message.P;
            case 152:
                return message.Q;
            case 153:
                return message.R;
            case 154:
                return message.S;
            case 155:
                return message.T;
            case 156:
                return message.U;
            case 157:
                return message.V;
            case 158:
                return message.W;
            case 159:
                return message.X;
            case 160:
                return message.Y;
            case 161:
                return message.Z;
            case 162:
                return message.i0;
            case 163:
                return message.j0;
            case 164:
                return message.k0;
            case 165:
                return message.l0;
            case 166:
                return message.m0;
            case 167:
                return message.n0;
            case 168:
                return message.o0;
            case 169:
                return message.p0;
            // 170 has no case, and neither do 172, 176-178, 181-185, 188, 191, 199, 200, 210 and
            // 224.
            case 171:
                return message.q0;
            case 173:
                return message.r0;
            case 174:
                return message.s0;
            case 175:
                return message.t0;
            case 179:
                return message.u0;
            case 180:
                return message.v0;
            case 186:
                return message.w0;
            case 187:
                return message.x0;
            case 189:
                return message.y0;
            case 190:
                return message.z0;
            case 192:
                return message.A0;
            case 193:
                return message.B0;
            case 194:
                return message.C0;
            case 195:
                return message.D0;
            case 196:
                return message.E0;
            case 197:
                return message.F0;
            case 198:
                return message.G0;
            case 201:
                return message.H0;
            case 202:
                return message.I0;
            case 203:
                return message.J0;
            case 204:
                return message.K0;
            case 205:
                return message.L0;
            case 206:
                return message.M0;
            case 207:
                return message.N0;
            case 208:
                return message.O0;
            case 209:
                return message.P0;
            case 211:
                return message.Q0;
            case 212:
                return message.R0;
            case 213:
                return message.S0;
            case 214:
                return message.T0;
            case 215:
                return message.U0;
            case 216:
                return message.V0;
            case 217:
                return message.W0;
            case 218:
                return message.X0;
            case 219:
                return message.Y0;
            case 220:
                return message.Z0;
            case 221:
                return message.a1;
            case 222:
                return message.b1;
            case 223:
                return message.c1;
            case 225:
                return message.d1;
            case 226:
                return message.e1;
            case 227:
                return message.f1;
            case 228:
                return message.g1;
            case 229:
                return message.h1;
            case 230:
                return message.i1;
            case 231:
                return message.j1;
            case 232:
                return message.k1;
            case 233:
                return message.l1;
            case 234:
                return message.m1;
            case 235:
                return message.n1;
            // This branch handles both unmapped ids and ids beyond 235. A null from here cannot be
            // told apart from a mapped field that holds null, or from a null message.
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
        // Same order as getTrackerField: the patch is consulted first, then the null check.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45880);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // App accepts 1-17 and 1001-1023, except 1018. Example: 1001 reads message.B, while 18 and
        // 1018 both return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            // The ids jump from 17 to 1001, so no value from 18 to 1000 resolves.
            case 1001:
                return message.B;
            case 1002:
                return message.C;
            case 1003:
                return message.D;
            case 1004:
                return message.E;
            case 1005:
                return message.F;
            case 1006:
                return message.G;
            case 1007:
                return message.H;
            case 1008:
                return message.I;
            case 1009:
                return message.J;
            case 1010:
                return message.K;
            case 1011:
                return message.L;
            case 1012:
                return message.M;
            case 1013:
                return message.N;
            case 1014:
                return message.O;
            case 1015:
                return message.P;
            case 1016:
                return message.Q;
            case 1017:
                return message.R;
            // 1018 has no case, so 1019 is the next id after 1017.
            case 1019:
                return message.S;
            case 1020:
                return message.T;
            case 1021:
                return message.U;
            case 1022:
                return message.V;
            case 1023:
                return message.W;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45885);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // Mobile accepts 1-8 and 1000-1024. Example: 1000 reads message.s, and 9 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            // The ids jump from 8 to 1000, so no value from 9 to 999 resolves.
            case 1000:
                return message.s;
            case 1001:
                return message.t;
            case 1002:
                return message.u;
            case 1003:
                return message.v;
            case 1004:
                return message.w;
            case 1005:
                return message.x;
            case 1006:
                return message.y;
            case 1007:
                return message.z;
            case 1008:
                return message.A;
            case 1009:
                return message.B;
            case 1010:
                return message.C;
            case 1011:
                return message.D;
            case 1012:
                return message.E;
            case 1013:
                return message.F;
            case 1014:
                return message.G;
            case 1015:
                return message.H;
            case 1016:
                return message.I;
            case 1017:
                return message.J;
            case 1018:
                return message.K;
            case 1019:
                return message.L;
            case 1020:
                return message.M;
            case 1021:
                return message.N;
            case 1022:
                return message.O;
            case 1023:
                return message.P;
            case 1024:
                return message.Q;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45890);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // Device accepts 1-14, 16, 17 and 19-24. Ids 15 and 18 return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            // Id 15 has no case, so a request for it gets the default null.
            case 16:
                return message.z;
            case 17:
                return message.A;
            // Id 18 has no case either.
            case 19:
                return message.B;
            case 20:
                return message.C;
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45892);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // User accepts 1-4, 6-9, 11-17, 19-22 and 24-39. Ids 5, 10, 18 and 23 return null, as does
        // anything above 39.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            // Id 5 has no case. 6 is the next accepted id after 4.
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 11:
                return message.t;
            case 12:
                return message.u;
            case 13:
                return message.v;
            case 14:
                return message.w;
            case 15:
                return message.x;
            case 16:
                return message.y;
            case 17:
                return message.z;
            case 19:
                return message.A;
            case 20:
                return message.B;
            case 21:
                return message.C;
            case 22:
                return message.D;
            // Id 23 has no case, so 24 follows 22.
            case 24:
                return message.E;
            case 25:
                return message.F;
            case 26:
                return message.G;
            case 27:
                return message.H;
            case 28:
                return message.I;
            case 29:
                return message.J;
            case 30:
                return message.K;
            case 31:
                return message.L;
            case 32:
                return message.M;
            case 33:
                return message.N;
            case 34:
                return message.O;
            case 35:
                return message.P;
            case 36:
                return message.Q;
            case 37:
                return message.R;
            case 38:
                return message.S;
            case 39:
                return message.T;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45896);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // Network accepts 1-4 and 6. Id 5 returns null, and 6 reads message.o.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            // Id 5 has no case, so 6 follows 4 directly.
            case 6:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45898);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // Page accepts 1-32 with no gaps. Zero, negatives and 33 upward return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            case 22:
                return message.F;
            case 23:
                return message.G;
            case 24:
                return message.H;
            case 25:
                return message.I;
            case 26:
                return message.J;
            case 27:
                return message.K;
            case 28:
                return message.L;
            case 29:
                return message.M;
            case 30:
                return message.N;
            case 31:
                return message.O;
            case 32:
                return message.P;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45901);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // Event accepts 1, 4-9, 11-17, 21, 24 and 26-53. Ids 2, 3, 10, 18-20, 22, 23 and 25 return
        // null. Example: 4 reads message.i.
        switch (fieldId) {
            case 1:
                return message.h;
            // Ids 2 and 3 have no case, so 4 is the second accepted id.
            case 4:
                return message.i;
            case 5:
                return message.m;
            case 6:
                return message.n;
            case 7:
                return message.o;
            case 8:
                return message.p;
            case 9:
                return message.q;
            case 11:
                return message.r;
            case 12:
                return message.s;
            case 13:
                return message.t;
            case 14:
                return message.u;
            case 15:
                return message.v;
            case 16:
                return message.w;
            case 17:
                return message.x;
            // Ids 18, 19 and 20 return null, and 22, 23 and 25 also fall through to default.
            case 21:
                return message.y;
            case 24:
                return message.z;
            case 26:
                return message.A;
            case 27:
                return message.B;
            case 28:
                return message.C;
            case 29:
                return message.D;
            case 30:
                return message.E;
            case 31:
                return message.F;
            case 32:
                return message.G;
            case 33:
                return message.H;
            case 34:
                return message.I;
            case 35:
                return message.J;
            case 36:
                return message.K;
            case 37:
                return message.L;
            case 38:
                return message.M;
            case 39:
                return message.N;
            case 40:
                return message.O;
            case 41:
                return message.P;
            case 42:
                return message.Q;
            case 43:
                return message.R;
            case 44:
                return message.S;
            case 45:
                return message.T;
            case 46:
                return message.U;
            case 47:
                return message.V;
            case 48:
                return message.W;
            case 49:
                return message.X;
            case 50:
                return message.Y;
            case 51:
                return message.Z;
            case 52:
                return message.i0;
            case 53:
                return message.j0;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45902);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // Index accepts 1-32, 35-57, 59-116, 118-144, 146-172, 175-186 and 188-198. Ids 33, 34,
        // 58, 117, 145, 173, 174 and 187 return null, as does anything above 198.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            case 22:
                return message.F;
            case 23:
                return message.G;
            case 24:
                return message.H;
            case 25:
                return message.I;
            case 26:
                return message.J;
            case 27:
                return message.K;
            case 28:
                return message.L;
            case 29:
                return message.M;
            case 30:
                return message.N;
            case 31:
                return message.O;
            case 32:
                return message.P;
            // Ids 33 and 34 have no case.
            case 35:
                return message.Q;
            case 36:
                return message.R;
            case 37:
                return message.S;
            case 38:
                return message.T;
            case 39:
                return message.U;
            case 40:
                return message.V;
            case 41:
                return message.W;
            case 42:
                return message.X;
            case 43:
                return message.Y;
            case 44:
                return message.Z;
            case 45:
                return message.i0;
            case 46:
                return message.j0;
            case 47:
                return message.k0;
            case 48:
                return message.l0;
            case 49:
                return message.m0;
            case 50:
                return message.n0;
            case 51:
                return message.o0;
            case 52:
                return message.p0;
            case 53:
                return message.q0;
            case 54:
                return message.r0;
            case 55:
                return message.s0;
            case 56:
                return message.t0;
            case 57:
                return message.u0;
            // Id 58 has no case.
            case 59:
                return message.v0;
            case 60:
                return message.w0;
            case 61:
                return message.x0;
            case 62:
                return message.y0;
            case 63:
                return message.z0;
            case 64:
                return message.A0;
            case 65:
                return message.B0;
            case 66:
                return message.C0;
            case 67:
                return message.D0;
            case 68:
                return message.E0;
            case 69:
                return message.F0;
            case 70:
                return message.G0;
            case 71:
                return message.H0;
            case 72:
                return message.I0;
            case 73:
                return message.J0;
            case 74:
                return message.K0;
            case 75:
                return message.L0;
            case 76:
                return message.M0;
            case 77:
                return message.N0;
            case 78:
                return message.O0;
            case 79:
                return message.P0;
            case 80:
                return message.Q0;
            case 81:
                return message.R0;
            case 82:
                return message.S0;
            case 83:
                return message.T0;
            case 84:
                return message.U0;
            case 85:
                return message.V0;
            case 86:
                return message.W0;
            case 87:
                return message.X0;
            case 88:
                return message.Y0;
            case 89:
                return message.Z0;
            case 90:
                return message.a1;
            case 91:
                return message.b1;
            case 92:
                return message.c1;
            case 93:
                return message.d1;
            case 94:
                return message.e1;
            case 95:
                return message.f1;
            case 96:
                return message.g1;
            case 97:
                return message.h1;
            case 98:
                return message.i1;
            case 99:
                return message.j1;
            case 100:
                return message.k1;
            case 101:
                return message.l1;
            case 102:
                return message.m1;
            case 103:
                return message.n1;
            case 104:
                return message.o1;
            case 105:
                return message.p1;
            case 106:
                return message.q1;
            case 107:
                return message.r1;
            case 108:
                return message.s1;
            case 109:
                return message.t1;
            case 110:
                return message.u1;
            case 111:
                return message.v1;
            case 112:
                return message.w1;
            case 113:
                return message.x1;
            case 114:
                return message.y1;
            case 115:
                return message.z1;
            case 116:
                return message.A1;
            // Id 117 has no case.
            case 118:
                return message.B1;
            case 119:
                return message.C1;
            case 120:
                return message.D1;
            case 121:
                return message.E1;
            case 122:
                return message.F1;
            case 123:
                return message.G1;
            case 124:
                return message.H1;
            case 125:
                return message.I1;
            case 126:
                return message.J1;
            case 127:
                return message.K1;
            case 128:
                return message.L1;
            case 129:
                return message.M1;
            case 130:
                return message.N1;
            case 131:
                return message.O1;
            case 132:
                return message.P1;
            case 133:
                return message.Q1;
            case 134:
                return message.R1;
            case 135:
                return message.S1;
            case 136:
                return message.T1;
            case 137:
                return message.U1;
            case 138:
                return message.V1;
            case 139:
                return message.W1;
            case 140:
                return message.X1;
            case 141:
                return message.Y1;
            case 142:
                return message.Z1;
            case 143:
                return message.a2;
            case 144:
                return message.b2;
            // Id 145 has no case.
            case 146:
                return message.c2;
            case 147:
                return message.d2;
            case 148:
                return message.e2;
            case 149:
                return message.f2;
            case 150:
                return message.g2;
            case 151:
                return message.h2;
            case 152:
                return message.i2;
            case 153:
                return message.j2;
            case 154:
                return message.k2;
            case 155:
                return message.l2;
            case 156:
                return message.m2;
            case 157:
                return message.n2;
            case 158:
                return message.o2;
            case 159:
                return message.p2;
            case 160:
                return message.q2;
            case 161:
                return message.r2;
            case 162:
                return message.s2;
            case 163:
                return message.t2;
            case 164:
                return message.u2;
            case 165:
                return message.v2;
            case 166:
                return message.w2;
            case 167:
                return message.x2;
            case 168:
                return message.y2;
            case 169:
                return message.z2;
            case 170:
                return message.A2;
            case 171:
                return message.B2;
            case 172:
                return message.C2;
            // Ids 173 and 174 have no case.
            case 175:
                return message.D2;
            case 176:
                return message.E2;
            case 177:
                return message.F2;
            case 178:
                return message.G2;
            case 179:
                return message.H2;
            case 180:
                return message.I2;
            case 181:
                return message.J2;
            case 182:
                return message.K2;
            case 183:
                return message.L2;
            case 184:
                return message.M2;
            case 185:
                return message.N2;
            case 186:
                return message.O2;
            // Id 187 has no case.
            case 188:
                return message.P2;
            case 189:
                return message.Q2;
            case 190:
                return message.R2;
            case 191:
                return message.S2;
            case 192:
                return message.T2;
            case 193:
                return message.U2;
            case 194:
                return message.V2;
            case 195:
                return message.W2;
            case 196:
                return message.X2;
            case 197:
                return message.Y2;
            case 198:
                return message.Z2;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45905);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // Browser accepts 1-8 with no gaps. Every other id returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45906);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // NoteTarget accepts 1-6, 10-16, 20-26, 30-37, 40, 41, 43-63, 65-77, 79-92, 94-114,
        // 116-200, 202, 203 and 205-207.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            // Ids 7, 8 and 9 return null. The blocks at 10, 20 and 30 each start after a gap of
            // three ids.
            case 10:
                return message.q;
            case 11:
                return message.r;
            case 12:
                return message.s;
            case 13:
                return message.t;
            case 14:
                return message.u;
            case 15:
                return message.v;
            case 16:
                return message.w;
            // Ids 17 to 19 have no case.
            case 20:
                return message.x;
            case 21:
                return message.y;
            case 22:
                return message.z;
            case 23:
                return message.A;
            case 24:
                return message.B;
            case 25:
                return message.C;
            case 26:
                return message.D;
            // Ids 27 to 29 have no case.
            case 30:
                return message.E;
            case 31:
                return message.F;
            case 32:
                return message.G;
            case 33:
                return message.H;
            case 34:
                return message.I;
            case 35:
                return message.J;
            case 36:
                return message.K;
            case 37:
                return message.L;
            // Ids 38 and 39 have no case. Id 42 also returns null, and 41 is followed directly by
            // 43.
            case 40:
                return message.M;
            case 41:
                return message.N;
            case 43:
                return message.O;
            case 44:
                return message.P;
            case 45:
                return message.Q;
            case 46:
                return message.R;
            case 47:
                return message.S;
            case 48:
                return message.T;
            case 49:
                return message.U;
            case 50:
                return message.V;
            case 51:
                return message.W;
            case 52:
                return message.X;
            case 53:
                return message.Y;
            case 54:
                return message.Z;
            case 55:
                return message.i0;
            case 56:
                return message.j0;
            case 57:
                return message.k0;
            case 58:
                return message.l0;
            case 59:
                return message.m0;
            case 60:
                return message.n0;
            case 61:
                return message.o0;
            case 62:
                return message.p0;
            case 63:
                return message.q0;
            // Id 64 has no case.
            case 65:
                return message.r0;
            case 66:
                return message.s0;
            case 67:
                return message.t0;
            case 68:
                return message.u0;
            case 69:
                return message.v0;
            case 70:
                return message.w0;
            case 71:
                return message.x0;
            case 72:
                return message.y0;
            case 73:
                return message.z0;
            case 74:
                return message.A0;
            case 75:
                return message.B0;
            case 76:
                return message.C0;
            case 77:
                return message.D0;
            // Id 78 has no case.
            case 79:
                return message.E0;
            case 80:
                return message.F0;
            case 81:
                return message.G0;
            case 82:
                return message.H0;
            case 83:
                return message.I0;
            case 84:
                return message.J0;
            case 85:
                return message.K0;
            case 86:
                return message.L0;
            case 87:
                return message.M0;
            case 88:
                return message.N0;
            case 89:
                return message.O0;
            case 90:
                return message.P0;
            case 91:
                return message.Q0;
            case 92:
                return message.R0;
            // Id 93 has no case.
            case 94:
                return message.S0;
            case 95:
                return message.T0;
            case 96:
                return message.U0;
            case 97:
                return message.V0;
            case 98:
                return message.W0;
            case 99:
                return message.X0;
            case 100:
                return message.Y0;
            case 101:
                return message.Z0;
            case 102:
                return message.a1;
            case 103:
                return message.b1;
            case 104:
                return message.c1;
            case 105:
                return message.d1;
            case 106:
                return message.e1;
            case 107:
                return message.f1;
            case 108:
                return message.g1;
            case 109:
                return message.h1;
            case 110:
                return message.i1;
            case 111:
                return message.j1;
            case 112:
                return message.k1;
            case 113:
                return message.l1;
            case 114:
                return message.m1;
            // Id 115 has no case.
            case 116:
                return message.n1;
            case 117:
                return message.o1;
            case 118:
                return message.p1;
            case 119:
                return message.q1;
            case 120:
                return message.r1;
            case 121:
                return message.s1;
            case 122:
                return message.t1;
            case 123:
                return message.u1;
            case 124:
                return message.v1;
            case 125:
                return message.w1;
            case 126:
                return message.x1;
            case 127:
                return message.y1;
            case 128:
                return message.z1;
            case 129:
                return message.A1;
            case 130:
                return message.B1;
            case 131:
                return message.C1;
            case 132:
                return message.D1;
            case 133:
                return message.E1;
            case 134:
                return message.F1;
            case 135:
                return message.G1;
            case 136:
                return message.H1;
            case 137:
                return message.I1;
            case 138:
                return message.J1;
            case 139:
                return message.K1;
            case 140:
                return message.L1;
            case 141:
                return message.M1;
            case 142:
                return message.N1;
            case 143:
                return message.O1;
            case 144:
                return message.P1;
            case 145:
                return message.Q1;
            case 146:
                return message.R1;
            case 147:
                return message.S1;
            case 148:
                return message.T1;
            case 149:
                return message.U1;
            case 150:
                return message.V1;
            case 151:
                return message.W1;
            case 152:
                return message.X1;
            case 153:
                return message.Y1;
            case 154:
                return message.Z1;
            case 155:
                return message.a2;
            case 156:
                return message.b2;
            case 157:
                return message.c2;
            case 158:
                return message.d2;
            case 159:
                return message.e2;
            case 160:
                return message.f2;
            case 161:
                return message.g2;
            case 162:
                return message.h2;
            case 163:
                return message.i2;
            case 164:
                return message.j2;
            case 165:
                return message.k2;
            case 166:
                return message.l2;
            case 167:
                return message.m2;
            case 168:
                return message.n2;
            case 169:
                return message.o2;
            case 170:
                return message.p2;
            case 171:
                return message.q2;
            case 172:
                return message.r2;
            case 173:
                return message.s2;
            case 174:
                return message.t2;
            case 175:
                return message.u2;
            case 176:
                return message.v2;
            case 177:
                return message.w2;
            case 178:
                return message.x2;
            case 179:
                return message.y2;
            case 180:
                return message.z2;
            case 181:
                return message.A2;
            case 182:
                return message.B2;
            case 183:
                return message.C2;
            case 184:
                return message.D2;
            case 185:
                return message.E2;
            case 186:
                return message.F2;
            case 187:
                return message.G2;
            case 188:
                return message.H2;
            case 189:
                return message.I2;
            case 190:
                return message.J2;
            case 191:
                return message.K2;
            case 192:
                return message.L2;
            case 193:
                return message.M2;
            case 194:
                return message.N2;
            case 195:
                return message.O2;
            case 196:
                return message.P2;
            case 197:
                return message.Q2;
            case 198:
                return message.R2;
            case 199:
                return message.S2;
            case 200:
                return message.T2;
            // Ids 201 and 204 have no case. Above 207 nothing resolves.
            case 202:
                return message.U2;
            case 203:
                return message.V2;
            case 205:
                return message.W2;
            case 206:
                return message.X2;
            case 207:
                return message.Y2;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45912);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // NoteCommentTarget accepts 1-7, 10-18, 20-32 and 34-51. Ids 8, 9, 19 and 33 return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            // Ids 8 and 9 have no case.
            case 10:
                return message.r;
            case 11:
                return message.s;
            case 12:
                return message.t;
            case 13:
                return message.u;
            case 14:
                return message.v;
            case 15:
                return message.w;
            case 16:
                return message.x;
            case 17:
                return message.y;
            case 18:
                return message.z;
            // Id 19 has no case.
            case 20:
                return message.A;
            case 21:
                return message.B;
            case 22:
                return message.C;
            case 23:
                return message.D;
            case 24:
                return message.E;
            case 25:
                return message.F;
            case 26:
                return message.G;
            case 27:
                return message.H;
            case 28:
                return message.I;
            case 29:
                return message.J;
            case 30:
                return message.K;
            case 31:
                return message.L;
            case 32:
                return message.M;
            // Id 33 has no case.
            case 34:
                return message.N;
            case 35:
                return message.O;
            case 36:
                return message.P;
            case 37:
                return message.Q;
            case 38:
                return message.R;
            case 39:
                return message.S;
            case 40:
                return message.T;
            case 41:
                return message.U;
            case 42:
                return message.V;
            case 43:
                return message.W;
            case 44:
                return message.X;
            case 45:
                return message.Y;
            case 46:
                return message.Z;
            case 47:
                return message.i0;
            case 48:
                return message.j0;
            case 49:
                return message.k0;
            case 50:
                return message.l0;
            case 51:
                return message.m0;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45955);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // BoardTarget accepts 1-6 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45962);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MessageTarget accepts 1-16 and 18-29. Id 17 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            // Id 17 has no case, so 18 follows 16.
            case 18:
                return message.A;
            case 19:
                return message.B;
            case 20:
                return message.C;
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
            case 25:
                return message.H;
            case 26:
                return message.I;
            case 27:
                return message.J;
            case 28:
                return message.K;
            case 29:
                return message.L;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45959);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ChannelTabTarget accepts 1-24 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            case 22:
                return message.F;
            case 23:
                return message.G;
            case 24:
                return message.H;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45969);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ActivityTarget accepts 1-12 and 14-82. Id 13 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            // Id 13 has no case, so 14 follows 12.
            case 14:
                return message.w;
            case 15:
                return message.x;
            case 16:
                return message.y;
            case 17:
                return message.z;
            case 18:
                return message.A;
            case 19:
                return message.B;
            case 20:
                return message.C;
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
            case 25:
                return message.H;
            case 26:
                return message.I;
            case 27:
                return message.J;
            case 28:
                return message.K;
            case 29:
                return message.L;
            case 30:
                return message.M;
            case 31:
                return message.N;
            case 32:
                return message.O;
            case 33:
                return message.P;
            case 34:
                return message.Q;
            case 35:
                return message.R;
            case 36:
                return message.S;
            case 37:
                return message.T;
            case 38:
                return message.U;
            case 39:
                return message.V;
            case 40:
                return message.W;
            case 41:
                return message.X;
            case 42:
                return message.Y;
            case 43:
                return message.Z;
            case 44:
                return message.i0;
            case 45:
                return message.j0;
            case 46:
                return message.k0;
            case 47:
                return message.l0;
            case 48:
                return message.m0;
            case 49:
                return message.n0;
            case 50:
                return message.o0;
            case 51:
                return message.p0;
            case 52:
                return message.q0;
            case 53:
                return message.r0;
            case 54:
                return message.s0;
            case 55:
                return message.t0;
            case 56:
                return message.u0;
            case 57:
                return message.v0;
            case 58:
                return message.w0;
            case 59:
                return message.x0;
            case 60:
                return message.y0;
            case 61:
                return message.z0;
            case 62:
                return message.A0;
            case 63:
                return message.B0;
            case 64:
                return message.C0;
            case 65:
                return message.D0;
            case 66:
                return message.E0;
            case 67:
                return message.F0;
            case 68:
                return message.G0;
            case 69:
                return message.H0;
            case 70:
                return message.I0;
            case 71:
                return message.J0;
            case 72:
                return message.K0;
            case 73:
                return message.L0;
            case 74:
                return message.M0;
            case 75:
                return message.N0;
            case 76:
                return message.O0;
            case 77:
                return message.P0;
            case 78:
                return message.Q0;
            case 79:
                return message.R0;
            case 80:
                return message.S0;
            case 81:
                return message.T0;
            case 82:
                return message.U0;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45943);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // SearchTarget accepts 2-6, 8, 9, 20, 21, 30-37, 39-44, 46, 47, 49, 51, 53-67, 69-74,
        // 76-106 and 108-167. There is no id 1 here, unlike most types in this class.
        switch (fieldId) {
            // The lowest accepted id is 2, so fieldId 1 falls to default and returns null.
            case 2:
                return message.h;
            case 3:
                return message.i;
            case 4:
                return message.m;
            case 5:
                return message.n;
            case 6:
                return message.o;
            // Id 7 has no case.
            case 8:
                return message.q;
            case 9:
                return message.r;
            // Ids 10 to 19 have no case.
            case 20:
                return message.w;
            case 21:
                return message.x;
            // Ids 22 to 29 have no case.
            case 30:
                return message.y;
            case 31:
                return message.z;
            case 32:
                return message.A;
            case 33:
                return message.B;
            case 34:
                return message.C;
            case 35:
                return message.D;
            case 36:
                return message.E;
            case 37:
                return message.F;
            // Id 38 has no case.
            case 39:
                return message.G;
            case 40:
                return message.H;
            case 41:
                return message.I;
            case 42:
                return message.J;
            case 43:
                return message.K;
            case 44:
                return message.L;
            // Id 45 has no case. Ids 48, 50 and 52 are unmapped as well, so 46, 47, 49, 51 and 53
            // resolve but the ids between them do not.
            case 46:
                return message.M;
            case 47:
                return message.N;
            case 49:
                return message.P;
            case 51:
                return message.R;
            case 53:
                return message.S;
            case 54:
                return message.T;
            case 55:
                return message.U;
            case 56:
                return message.V;
            case 57:
                return message.W;
            case 58:
                return message.X;
            case 59:
                return message.Y;
            case 60:
                return message.Z;
            case 61:
                return message.i0;
            case 62:
                return message.j0;
            case 63:
                return message.k0;
            case 64:
                return message.l0;
            case 65:
                return message.m0;
            case 66:
                return message.n0;
            case 67:
                return message.o0;
            // Id 68 has no case.
            case 69:
                return message.p0;
            case 70:
                return message.q0;
            case 71:
                return message.r0;
            case 72:
                return message.s0;
            case 73:
                return message.t0;
            case 74:
                return message.u0;
            // Id 75 has no case.
            case 76:
                return message.v0;
            case 77:
                return message.w0;
            case 78:
                return message.x0;
            case 79:
                return message.y0;
            case 80:
                return message.z0;
            case 81:
                return message.A0;
            case 82:
                return message.B0;
            case 83:
                return message.C0;
            case 84:
                return message.D0;
            case 85:
                return message.E0;
            case 86:
                return message.F0;
            case 87:
                return message.G0;
            case 88:
                return message.H0;
            case 89:
                return message.I0;
            case 90:
                return message.J0;
            case 91:
                return message.K0;
            case 92:
                return message.L0;
            case 93:
                return message.M0;
            case 94:
                return message.N0;
            case 95:
                return message.O0;
            case 96:
                return message.P0;
            case 97:
                return message.Q0;
            case 98:
                return message.R0;
            case 99:
                return message.S0;
            case 100:
                return message.T0;
            case 101:
                return message.U0;
            case 102:
                return message.V0;
            case 103:
                return message.W0;
            case 104:
                return message.X0;
            case 105:
                return message.Y0;
            case 106:
                return message.Z0;
            // Id 107 has no case.
            case 108:
                return message.a1;
            case 109:
                return message.b1;
            case 110:
                return message.c1;
            case 111:
                return message.d1;
            case 112:
                return message.e1;
            case 113:
                return message.f1;
            case 114:
                return message.g1;
            case 115:
                return message.h1;
            case 116:
                return message.i1;
            case 117:
                return message.j1;
            case 118:
                return message.k1;
            case 119:
                return message.l1;
            case 120:
                return message.m1;
            case 121:
                return message.n1;
            case 122:
                return message.o1;
            case 123:
                return message.p1;
            case 124:
                return message.q1;
            case 125:
                return message.r1;
            case 126:
                return message.s1;
            case 127:
                return message.t1;
            case 128:
                return message.u1;
            case 129:
                return message.v1;
            case 130:
                return message.w1;
            case 131:
                return message.x1;
            case 132:
                return message.y1;
            case 133:
                return message.z1;
            case 134:
                return message.A1;
            case 135:
                return message.B1;
            case 136:
                return message.C1;
            case 137:
                return message.D1;
            case 138:
                return message.E1;
            case 139:
                return message.F1;
            case 140:
                return message.G1;
            case 141:
                return message.H1;
            case 142:
                return message.I1;
            case 143:
                return message.J1;
            case 144:
                return message.K1;
            case 145:
                return message.L1;
            case 146:
                return message.M1;
            case 147:
                return message.N1;
            case 148:
                return message.O1;
            case 149:
                return message.P1;
            case 150:
                return message.Q1;
            case 151:
                return message.R1;
            case 152:
                return message.S1;
            case 153:
                return message.T1;
            case 154:
                return message.U1;
            case 155:
                return message.V1;
            case 156:
                return message.W1;
            case 157:
                return message.X1;
            case 158:
                return message.Y1;
            case 159:
                return message.Z1;
            case 160:
                return message.a2;
            case 161:
                return message.b2;
            case 162:
                return message.c2;
            case 163:
                return message.d2;
            case 164:
                return message.e2;
            case 165:
                return message.f2;
            case 166:
                return message.g2;
            case 167:
                return message.h2;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45954);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // BrandingUserTarget accepts 1-15 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45956);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // RedHeartTarget accepts 1-6 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45957);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // QrScanResultTarget accepts 1-3 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45958);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // BrowserTarget has a single id: 1. Every other value returns null.
        switch (fieldId) {
            case 1:
                return message.h;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45960);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ChatTarget accepts 1-31, 45-69 and 71-84. Ids 32 to 44 and 70 return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            case 22:
                return message.F;
            case 23:
                return message.G;
            case 24:
                return message.H;
            case 25:
                return message.I;
            case 26:
                return message.J;
            case 27:
                return message.K;
            case 28:
                return message.L;
            case 29:
                return message.M;
            case 30:
                return message.N;
            case 31:
                return message.O;
            // The ids jump from 31 to 45, so 32 to 44 do not resolve.
            case 45:
                return message.P;
            case 46:
                return message.Q;
            case 47:
                return message.R;
            case 48:
                return message.S;
            case 49:
                return message.T;
            case 50:
                return message.U;
            case 51:
                return message.V;
            case 52:
                return message.W;
            case 53:
                return message.X;
            case 54:
                return message.Y;
            case 55:
                return message.Z;
            case 56:
                return message.i0;
            case 57:
                return message.j0;
            case 58:
                return message.k0;
            case 59:
                return message.l0;
            case 60:
                return message.m0;
            case 61:
                return message.n0;
            case 62:
                return message.o0;
            case 63:
                return message.p0;
            case 64:
                return message.q0;
            case 65:
                return message.r0;
            case 66:
                return message.s0;
            case 67:
                return message.t0;
            case 68:
                return message.u0;
            case 69:
                return message.v0;
            // Id 70 has no case.
            case 71:
                return message.w0;
            case 72:
                return message.x0;
            case 73:
                return message.y0;
            case 74:
                return message.z0;
            case 75:
                return message.A0;
            case 76:
                return message.B0;
            case 77:
                return message.C0;
            case 78:
                return message.D0;
            case 79:
                return message.E0;
            case 80:
                return message.F0;
            case 81:
                return message.G0;
            case 82:
                return message.H0;
            case 83:
                return message.I0;
            case 84:
                return message.J0;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46006);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MusicTarget accepts 1, 2 and 4. Id 3 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 4:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45963);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // AdsTarget accepts 1-21, 24-47, 49-78 and 80-171. Ids 22, 23, 48 and 79 return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            // Ids 22 and 23 have no case.
            case 24:
                return message.F;
            case 25:
                return message.G;
            case 26:
                return message.H;
            case 27:
                return message.I;
            case 28:
                return message.J;
            case 29:
                return message.K;
            case 30:
                return message.L;
            case 31:
                return message.M;
            case 32:
                return message.N;
            case 33:
                return message.O;
            case 34:
                return message.P;
            case 35:
                return message.Q;
            case 36:
                return message.R;
            case 37:
                return message.S;
            case 38:
                return message.T;
            case 39:
                return message.U;
            case 40:
                return message.V;
            case 41:
                return message.W;
            case 42:
                return message.X;
            case 43:
                return message.Y;
            case 44:
                return message.Z;
            case 45:
                return message.i0;
            case 46:
                return message.j0;
            case 47:
                return message.k0;
            // Id 48 has no case.
            case 49:
                return message.l0;
            case 50:
                return message.m0;
            case 51:
                return message.n0;
            case 52:
                return message.o0;
            case 53:
                return message.p0;
            case 54:
                return message.q0;
            case 55:
                return message.r0;
            case 56:
                return message.s0;
            case 57:
                return message.t0;
            case 58:
                return message.u0;
            case 59:
                return message.v0;
            case 60:
                return message.w0;
            case 61:
                return message.x0;
            case 62:
                return message.y0;
            case 63:
                return message.z0;
            case 64:
                return message.A0;
            case 65:
                return message.B0;
            case 66:
                return message.C0;
            case 67:
                return message.D0;
            case 68:
                return message.E0;
            case 69:
                return message.F0;
            case 70:
                return message.G0;
            case 71:
                return message.H0;
            case 72:
                return message.I0;
            case 73:
                return message.J0;
            case 74:
                return message.K0;
            case 75:
                return message.L0;
            case 76:
                return message.M0;
            case 77:
                return message.N0;
            case 78:
                return message.O0;
            // Id 79 has no case.
            case 80:
                return message.P0;
            case 81:
                return message.Q0;
            case 82:
                return message.R0;
            case 83:
                return message.S0;
            case 84:
                return message.T0;
            case 85:
                return message.U0;
            case 86:
                return message.V0;
            case 87:
                return message.W0;
            case 88:
                return message.X0;
            case 89:
                return message.Y0;
            case 90:
                return message.Z0;
            case 91:
                return message.a1;
            case 92:
                return message.b1;
            case 93:
                return message.c1;
            case 94:
                return message.d1;
            case 95:
                return message.e1;
            case 96:
                return message.f1;
            case 97:
                return message.g1;
            case 98:
                return message.h1;
            case 99:
                return message.i1;
            case 100:
                return message.j1;
            case 101:
                return message.k1;
            case 102:
                return message.l1;
            case 103:
                return message.m1;
            case 104:
                return message.n1;
            case 105:
                return message.o1;
            case 106:
                return message.p1;
            case 107:
                return message.q1;
            case 108:
                return message.r1;
            case 109:
                return message.s1;
            case 110:
                return message.t1;
            case 111:
                return message.u1;
            case 112:
                return message.v1;
            case 113:
                return message.w1;
            case 114:
                return message.x1;
            case 115:
                return message.y1;
            case 116:
                return message.z1;
            case 117:
                return message.A1;
            case 118:
                return message.B1;
            case 119:
                return message.C1;
            case 120:
                return message.D1;
            case 121:
                return message.E1;
            case 122:
                return message.F1;
            case 123:
                return message.G1;
            case 124:
                return message.H1;
            case 125:
                return message.I1;
            case 126:
                return message.J1;
            case 127:
                return message.K1;
            case 128:
                return message.L1;
            case 129:
                return message.M1;
            case 130:
                return message.N1;
            case 131:
                return message.O1;
            case 132:
                return message.P1;
            case 133:
                return message.Q1;
            case 134:
                return message.R1;
            case 135:
                return message.S1;
            case 136:
                return message.T1;
            case 137:
                return message.U1;
            case 138:
                return message.V1;
            case 139:
                return message.W1;
            case 140:
                return message.X1;
            case 141:
                return message.Y1;
            case 142:
                return message.Z1;
            case 143:
                return message.a2;
            case 144:
                return message.b2;
            case 145:
                return message.c2;
            case 146:
                return message.d2;
            case 147:
                return message.e2;
            case 148:
                return message.f2;
            case 149:
                return message.g2;
            case 150:
                return message.h2;
            case 151:
                return message.i2;
            case 152:
                return message.j2;
            case 153:
                return message.k2;
            case 154:
                return message.l2;
            case 155:
                return message.m2;
            case 156:
                return message.n2;
            case 157:
                return message.o2;
            case 158:
                return message.p2;
            case 159:
                return message.q2;
            case 160:
                return message.r2;
            case 161:
                return message.s2;
            case 162:
                return message.t2;
            case 163:
                return message.u2;
            case 164:
                return message.v2;
            case 165:
                return message.w2;
            case 166:
                return message.x2;
            case 167:
                return message.y2;
            case 168:
                return message.z2;
            case 169:
                return message.A2;
            case 170:
                return message.B2;
            case 171:
                return message.C2;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46074);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // PetTarget accepts 1-8 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46003);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // XhsSystemTarget has a single id: 1.
        switch (fieldId) {
            case 1:
                return message.h;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46021);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // LiveTagTarget has a single id: 1.
        switch (fieldId) {
            case 1:
                return message.h;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46022);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // GrowthPetTaskTarget accepts 1-8 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46020);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // StickerTarget accepts 1-5 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46019);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // TrendTagTarget accepts 1 and 2 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46025);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // HideType accepts 1-5 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46000);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // PushTarget accepts 1-3 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46001);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // LuckyMoneyTarget accepts 2-12. Id 1 returns null.
        switch (fieldId) {
            // The lowest accepted id is 2.
            case 2:
                return message.h;
            case 3:
                return message.i;
            case 4:
                return message.m;
            case 5:
                return message.n;
            case 6:
                return message.o;
            case 7:
                return message.p;
            case 8:
                return message.q;
            case 9:
                return message.r;
            case 10:
                return message.s;
            case 11:
                return message.t;
            case 12:
                return message.u;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46082);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // Dots accepts 1, 2, 4-7, 9-12, 1024 and 1025. Ids 3 and 8 return null, and so does
        // everything from 13 to 1023.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 4:
                return message.m;
            case 5:
                return message.n;
            case 6:
                return message.o;
            case 7:
                return message.p;
            case 9:
                return message.q;
            case 10:
                return message.r;
            case 11:
                return message.s;
            case 12:
                return message.t;
            // The ids jump from 12 to 1024.
            case 1024:
                return message.u;
            case 1025:
                return message.v;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46030);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // GoodsRankListTarget accepts 1, 2 and 4. Id 3 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 4:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46031);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // RedFmRoomTarget accepts 1-8 and 10-13. Id 9 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            // Id 9 has no case.
            case 10:
                return message.s;
            case 11:
                return message.t;
            case 12:
                return message.u;
            case 13:
                return message.v;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46032);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // StoreUpdatesTarget accepts 1-4 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46028);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // FeedbackTarget accepts 1-3 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46026);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // VoteTarget accepts 1, 2, 4 and 5. Id 3 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 4:
                return message.m;
            case 5:
                return message.n;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46049);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // TrdKolRecommendGoodsListTarget accepts 1-3 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46051);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // Extension accepts 1 and 2 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46029);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // TrendLifestyleTarget accepts 1-3 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46041);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ClassTarget accepts 1, 2 and 4-7. Id 3 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 4:
                return message.m;
            case 5:
                return message.n;
            case 6:
                return message.o;
            case 7:
                return message.p;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46027);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ClubMomentCommentTarget accepts 1 and 2 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46067);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // AlgoTarget accepts 1-16 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45980);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // LiveTarget accepts 1-27, 29-45, 47-61, 63-77, 79-95, 97, 99, 100, 103-188 and 190. Ids
        // 28, 46, 62, 78, 96, 98, 101, 102 and 189 return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            case 22:
                return message.F;
            case 23:
                return message.G;
            case 24:
                return message.H;
            case 25:
                return message.I;
            case 26:
                return message.J;
            case 27:
                return message.K;
            // Id 28 has no case.
            case 29:
                return message.L;
            case 30:
                return message.M;
            case 31:
                return message.N;
            case 32:
                return message.O;
            case 33:
                return message.P;
            case 34:
                return message.Q;
            case 35:
                return message.R;
            case 36:
                return message.S;
            case 37:
                return message.T;
            case 38:
                return message.U;
            case 39:
                return message.V;
            case 40:
                return message.W;
            case 41:
                return message.X;
            case 42:
                return message.Y;
            case 43:
                return message.Z;
            case 44:
                return message.i0;
            case 45:
                return message.j0;
            // Id 46 has no case.
            case 47:
                return message.k0;
            case 48:
                return message.l0;
            case 49:
                return message.m0;
            case 50:
                return message.n0;
            case 51:
                return message.o0;
            case 52:
                return message.p0;
            case 53:
                return message.q0;
            case 54:
                return message.r0;
            case 55:
                return message.s0;
            case 56:
                return message.t0;
            case 57:
                return message.u0;
            case 58:
                return message.v0;
            case 59:
                return message.w0;
            case 60:
                return message.x0;
            case 61:
                return message.y0;
            // Id 62 has no case.
            case 63:
                return message.z0;
            case 64:
                return message.A0;
            case 65:
                return message.B0;
            case 66:
                return message.C0;
            case 67:
                return message.D0;
            case 68:
                return message.E0;
            case 69:
                return message.F0;
            case 70:
                return message.G0;
            case 71:
                return message.H0;
            case 72:
                return message.I0;
            case 73:
                return message.J0;
            case 74:
                return message.K0;
            case 75:
                return message.L0;
            case 76:
                return message.M0;
            case 77:
                return message.N0;
            // Id 78 has no case.
            case 79:
                return message.O0;
            case 80:
                return message.P0;
            case 81:
                return message.Q0;
            case 82:
                return message.R0;
            case 83:
                return message.S0;
            case 84:
                return message.T0;
            case 85:
                return message.U0;
            case 86:
                return message.V0;
            case 87:
                return message.W0;
            case 88:
                return message.X0;
            case 89:
                return message.Y0;
            case 90:
                return message.Z0;
            case 91:
                return message.a1;
            case 92:
                return message.b1;
            case 93:
                return message.c1;
            case 94:
                return message.d1;
            case 95:
                return message.e1;
            // Ids 96 and 98 have no case, so 95, 97 and 99 resolve while the ids between them do
            // not.
            case 97:
                return message.f1;
            case 99:
                return message.g1;
            case 100:
                return message.h1;
            // Ids 101 and 102 have no case.
            case 103:
                return message.i1;
            case 104:
                return message.j1;
            case 105:
                return message.k1;
            case 106:
                return message.l1;
            case 107:
                return message.m1;
            case 108:
                return message.n1;
            case 109:
                return message.o1;
            case 110:
                return message.p1;
            case 111:
                return message.q1;
            case 112:
                return message.r1;
            case 113:
                return message.s1;
            case 114:
                return message.t1;
            case 115:
                return message.u1;
            case 116:
                return message.v1;
            case 117:
                return message.w1;
            case 118:
                return message.x1;
            case 119:
                return message.y1;
            case 120:
                return message.z1;
            case 121:
                return message.A1;
            case 122:
                return message.B1;
            case 123:
                return message.C1;
            case 124:
                return message.D1;
            case 125:
                return message.E1;
            case 126:
                return message.F1;
            case 127:
                return message.G1;
            case 128:
                return message.H1;
            case 129:
                return message.I1;
            case 130:
                return message.J1;
            case 131:
                return message.K1;
            case 132:
                return message.L1;
            case 133:
                return message.M1;
            case 134:
                return message.N1;
            case 135:
                return message.O1;
            case 136:
                return message.P1;
            case 137:
                return message.Q1;
            case 138:
                return message.R1;
            case 139:
                return message.S1;
            case 140:
                return message.T1;
            case 141:
                return message.U1;
            case 142:
                return message.V1;
            case 143:
                return message.W1;
            case 144:
                return message.X1;
            case 145:
                return message.Y1;
            case 146:
                return message.Z1;
            case 147:
                return message.a2;
            case 148:
                return message.b2;
            case 149:
                return message.c2;
            case 150:
                return message.d2;
            case 151:
                return message.e2;
            case 152:
                return message.f2;
            case 153:
                return message.g2;
            case 154:
                return message.h2;
            case 155:
                return message.i2;
            case 156:
                return message.j2;
            case 157:
                return message.k2;
            case 158:
                return message.l2;
            case 159:
                return message.m2;
            case 160:
                return message.n2;
            case 161:
                return message.o2;
            case 162:
                return message.p2;
            case 163:
                return message.q2;
            case 164:
                return message.r2;
            case 165:
                return message.s2;
            case 166:
                return message.t2;
            case 167:
                return message.u2;
            case 168:
                return message.v2;
            case 169:
                return message.w2;
            case 170:
                return message.x2;
            case 171:
                return message.y2;
            case 172:
                return message.z2;
            case 173:
                return message.A2;
            case 174:
                return message.B2;
            case 175:
                return message.C2;
            case 176:
                return message.D2;
            case 177:
                return message.E2;
            case 178:
                return message.F2;
            case 179:
                return message.G2;
            case 180:
                return message.H2;
            case 181:
                return message.I2;
            case 182:
                return message.J2;
            case 183:
                return message.K2;
            case 184:
                return message.L2;
            case 185:
                return message.M2;
            case 186:
                return message.N2;
            case 187:
                return message.O2;
            case 188:
                return message.P2;
            // Id 189 has no case. 190 is the highest accepted id.
            case 190:
                return message.Q2;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46047);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // RnftTarget accepts 1-4 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46080);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ElementStidTarget accepts 1-8 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46075);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ShareTarget accepts 1-11 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45992);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ExperienceProductTarget accepts 1-6 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45915);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // TagTarget accepts 1-15 and 17-26. Id 16 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            // Id 16 has no case, so 17 follows 15.
            case 17:
                return message.z;
            case 18:
                return message.A;
            case 19:
                return message.B;
            case 20:
                return message.C;
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
            case 25:
                return message.H;
            case 26:
                return message.I;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46064);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // TestOne accepts 1 and 2 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46063);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // TestSample accepts 1, 2, 4 and 5. Id 3 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 4:
                return message.n;
            case 5:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45964);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // HeyTarget accepts 1-6, 9, 10, 12-43 and 45-49. Ids 7, 8, 11 and 44 return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            // Ids 7 and 8 have no case.
            case 9:
                return message.q;
            case 10:
                return message.r;
            // Id 11 has no case.
            case 12:
                return message.s;
            case 13:
                return message.t;
            case 14:
                return message.u;
            case 15:
                return message.v;
            case 16:
                return message.w;
            case 17:
                return message.x;
            case 18:
                return message.y;
            case 19:
                return message.z;
            case 20:
                return message.A;
            case 21:
                return message.B;
            case 22:
                return message.C;
            case 23:
                return message.D;
            case 24:
                return message.E;
            case 25:
                return message.F;
            case 26:
                return message.G;
            case 27:
                return message.H;
            case 28:
                return message.I;
            case 29:
                return message.J;
            case 30:
                return message.K;
            case 31:
                return message.L;
            case 32:
                return message.M;
            case 33:
                return message.N;
            case 34:
                return message.O;
            case 35:
                return message.P;
            case 36:
                return message.Q;
            case 37:
                return message.R;
            case 38:
                return message.S;
            case 39:
                return message.T;
            case 40:
                return message.U;
            case 41:
                return message.V;
            case 42:
                return message.W;
            case 43:
                return message.X;
            // Id 44 has no case.
            case 45:
                return message.Y;
            case 46:
                return message.Z;
            case 47:
                return message.i0;
            case 48:
                return message.j0;
            case 49:
                return message.k0;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46060);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // TestTarget accepts 1, 3, 4 and 5. Id 2 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46081);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // TranslateTarget accepts 1 and 2 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46072);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // InfoTarget accepts 1-4 and 6. Id 5 returns null, and 6 reads message.o.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 6:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46077);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // UrtTarget accepts 1 and 2 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45922);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallBannerTarget accepts 1-4 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45998);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallCollectBillsTarget accepts 1-3 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45918);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // UserTarget accepts 1, 3-15, 17-24, 30-37 and 39-92. Ids 2, 16, 25-29 and 38 return null.
        // Example: 3 reads message.i.
        switch (fieldId) {
            case 1:
                return message.h;
            // Id 2 has no case, so 3 is the second accepted id.
            case 3:
                return message.i;
            case 4:
                return message.m;
            case 5:
                return message.n;
            case 6:
                return message.o;
            case 7:
                return message.p;
            case 8:
                return message.q;
            case 9:
                return message.r;
            case 10:
                return message.s;
            case 11:
                return message.t;
            case 12:
                return message.u;
            case 13:
                return message.v;
            case 14:
                return message.w;
            case 15:
                return message.x;
            // Id 16 has no case.
            case 17:
                return message.y;
            case 18:
                return message.z;
            case 19:
                return message.A;
            case 20:
                return message.B;
            case 21:
                return message.C;
            case 22:
                return message.D;
            case 23:
                return message.E;
            case 24:
                return message.F;
            // Ids 25 to 29 have no case.
            case 30:
                return message.G;
            case 31:
                return message.H;
            case 32:
                return message.I;
            case 33:
                return message.J;
            case 34:
                return message.K;
            case 35:
                return message.L;
            case 36:
                return message.M;
            case 37:
                return message.N;
            // Id 38 has no case.
            case 39:
                return message.O;
            case 40:
                return message.P;
            case 41:
                return message.Q;
            case 42:
                return message.R;
            case 43:
                return message.S;
            case 44:
                return message.T;
            case 45:
                return message.U;
            case 46:
                return message.V;
            case 47:
                return message.W;
            case 48:
                return message.X;
            case 49:
                return message.Y;
            case 50:
                return message.Z;
            case 51:
                return message.i0;
            case 52:
                return message.j0;
            case 53:
                return message.k0;
            case 54:
                return message.l0;
            case 55:
                return message.m0;
            case 56:
                return message.n0;
            case 57:
                return message.o0;
            case 58:
                return message.p0;
            case 59:
                return message.q0;
            case 60:
                return message.r0;
            case 61:
                return message.s0;
            case 62:
                return message.t0;
            case 63:
                return message.u0;
            case 64:
                return message.v0;
            case 65:
                return message.w0;
            case 66:
                return message.x0;
            case 67:
                return message.y0;
            case 68:
                return message.z0;
            case 69:
                return message.A0;
            case 70:
                return message.B0;
            case 71:
                return message.C0;
            case 72:
                return message.D0;
            case 73:
                return message.E0;
            case 74:
                return message.F0;
            case 75:
                return message.G0;
            case 76:
                return message.H0;
            case 77:
                return message.I0;
            case 78:
                return message.J0;
            case 79:
                return message.K0;
            case 80:
                return message.L0;
            case 81:
                return message.M0;
            case 82:
                return message.N0;
            case 83:
                return message.O0;
            case 84:
                return message.P0;
            case 85:
                return message.Q0;
            case 86:
                return message.R0;
            case 87:
                return message.S0;
            case 88:
                return message.T0;
            case 89:
                return message.U0;
            case 90:
                return message.V0;
            case 91:
                return message.W0;
            case 92:
                return message.X0;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45925);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallCouponTarget accepts 1-16, 19, 22 and 24-38. Ids 17, 18, 20, 21 and 23 return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            // Ids 17 and 18 have no case.
            case 19:
                return message.A;
            // Ids 20 and 21 have no case, and 23 also falls to default.
            case 22:
                return message.B;
            case 24:
                return message.C;
            case 25:
                return message.D;
            case 26:
                return message.E;
            case 27:
                return message.F;
            case 28:
                return message.G;
            case 29:
                return message.H;
            case 30:
                return message.I;
            case 31:
                return message.J;
            case 32:
                return message.K;
            case 33:
                return message.L;
            case 34:
                return message.M;
            case 35:
                return message.N;
            case 36:
                return message.O;
            case 37:
                return message.P;
            case 38:
                return message.Q;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45979);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // VideoDecodeDebugTarget accepts 1-6 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45926);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallGoodsCommentTarget accepts 1-9 and 93-113. Everything from 10 to 92 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            // The ids jump from 9 to 93.
            case 93:
                return message.t;
            case 94:
                return message.u;
            case 95:
                return message.v;
            case 96:
                return message.w;
            case 97:
                return message.x;
            case 98:
                return message.y;
            case 99:
                return message.z;
            case 100:
                return message.A;
            case 101:
                return message.B;
            case 102:
                return message.C;
            case 103:
                return message.D;
            case 104:
                return message.E;
            case 105:
                return message.F;
            case 106:
                return message.G;
            case 107:
                return message.H;
            case 108:
                return message.I;
            case 109:
                return message.J;
            case 110:
                return message.K;
            case 111:
                return message.L;
            case 112:
                return message.M;
            case 113:
                return message.N;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45971);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // VideoInfoDebugTarget accepts 1-10 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45929);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallGoodsInfoTarget accepts 1-9 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45997);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallGoodsSuitTarget accepts 1 and 2 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46065);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // WebTarget accepts 1-7 and 9-16. Id 8 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            // Id 8 has no case.
            case 9:
                return message.r;
            case 10:
                return message.s;
            case 11:
                return message.t;
            case 12:
                return message.u;
            case 13:
                return message.v;
            case 14:
                return message.w;
            case 15:
                return message.x;
            case 16:
                return message.y;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45923);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallGoodsTarget accepts 1-4, 10-12, 21, 31-53, 55-61, 63-82 and 84-144. Ids 5-9, 13-20,
        // 22-30, 54, 62 and 83 return null. Example: 10 reads message.o.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            // Ids 5 to 9 have no case.
            case 10:
                return message.o;
            case 11:
                return message.p;
            case 12:
                return message.q;
            // Ids 13 to 20 have no case, and 22 to 30 follow after this single id.
            case 21:
                return message.r;
            case 31:
                return message.s;
            case 32:
                return message.t;
            case 33:
                return message.u;
            case 34:
                return message.v;
            case 35:
                return message.w;
            case 36:
                return message.x;
            case 37:
                return message.y;
            case 38:
                return message.z;
            case 39:
                return message.A;
            case 40:
                return message.B;
            case 41:
                return message.C;
            case 42:
                return message.D;
            case 43:
                return message.E;
            case 44:
                return message.F;
            case 45:
                return message.G;
            case 46:
                return message.H;
            case 47:
                return message.I;
            case 48:
                return message.J;
            case 49:
                return message.K;
            case 50:
                return message.L;
            case 51:
                return message.M;
            case 52:
                return message.N;
            case 53:
                return message.O;
            // Id 54 has no case.
            case 55:
                return message.P;
            case 56:
                return message.Q;
            case 57:
                return message.R;
            case 58:
                return message.S;
            case 59:
                return message.T;
            case 60:
                return message.U;
            case 61:
                return message.V;
            // Id 62 has no case.
            case 63:
                return message.W;
            case 64:
                return message.X;
            case 65:
                return message.Y;
            case 66:
                return message.Z;
            case 67:
                return message.i0;
            case 68:
                return message.j0;
            case 69:
                return message.k0;
            case 70:
                return message.l0;
            case 71:
                return message.m0;
            case 72:
                return message.n0;
            case 73:
                return message.o0;
            case 74:
                return message.p0;
            case 75:
                return message.q0;
            case 76:
                return message.r0;
            case 77:
                return message.s0;
            case 78:
                return message.t0;
            case 79:
                return message.u0;
            case 80:
                return message.v0;
            case 81:
                return message.w0;
            case 82:
                return message.x0;
            // Id 83 has no case.
            case 84:
                return message.y0;
            case 85:
                return message.z0;
            case 86:
                return message.A0;
            case 87:
                return message.B0;
            case 88:
                return message.C0;
            case 89:
                return message.D0;
            case 90:
                return message.E0;
            case 91:
                return message.F0;
            case 92:
                return message.G0;
            case 93:
                return message.H0;
            case 94:
                return message.I0;
            case 95:
                return message.J0;
            case 96:
                return message.K0;
            case 97:
                return message.L0;
            case 98:
                return message.M0;
            case 99:
                return message.N0;
            case 100:
                return message.O0;
            case 101:
                return message.P0;
            case 102:
                return message.Q0;
            case 103:
                return message.R0;
            case 104:
                return message.S0;
            case 105:
                return message.T0;
            case 106:
                return message.U0;
            case 107:
                return message.V0;
            case 108:
                return message.W0;
            case 109:
                return message.X0;
            case 110:
                return message.Y0;
            case 111:
                return message.Z0;
            case 112:
                return message.a1;
            case 113:
                return message.b1;
            case 114:
                return message.c1;
            case 115:
                return message.d1;
            case 116:
                return message.e1;
            case 117:
                return message.f1;
            case 118:
                return message.g1;
            case 119:
                return message.h1;
            case 120:
                return message.i1;
            case 121:
                return message.j1;
            case 122:
                return message.k1;
            case 123:
                return message.l1;
            case 124:
                return message.m1;
            case 125:
                return message.n1;
            case 126:
                return message.o1;
            case 127:
                return message.p1;
            case 128:
                return message.q1;
            case 129:
                return message.r1;
            case 130:
                return message.s1;
            case 131:
                return message.t1;
            case 132:
                return message.u1;
            case 133:
                return message.v1;
            case 134:
                return message.w1;
            case 135:
                return message.x1;
            case 136:
                return message.y1;
            case 137:
                return message.z1;
            case 138:
                return message.A1;
            case 139:
                return message.B1;
            case 140:
                return message.C1;
            case 141:
                return message.D1;
            case 142:
                return message.E1;
            case 143:
                return message.F1;
            case 144:
                return message.G1;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45999);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // XhsSchoolTarget accepts 1-3 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45931);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallMemberTarget accepts 1-8 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45940);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallOrderPackageTarget accepts 1-18 and 20-24. Id 19 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            // Id 19 has no case.
            case 20:
                return message.C;
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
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
        // The proxy is checked before any dispatch. When a patch covers getField, no per-type
        // method below runs, so their own patches are not reached through this path.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45875);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Returning here skips the type tests. Each instanceof below would be false for null
        // anyway, and the result would be the same null.
        if (message == null) return null;
        // Types are tested in this order and the first match wins. An instance of a subclass
        // matches its superclass's test. Example: getField(app, 1001) reaches getAppField and
        // reads message.B, while getField(app, 18) returns null.
        if (message instanceof TrackerModel.Tracker) {
            // The delegate repeats its own proxy check and null check. The message is already
            // known to be non-null here, so only its patch can change the outcome.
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
        // Reached by any object whose type is not listed above. The caller gets the same null as
        // for an unmapped id or a null field. A getter added to this class is only reachable
        // through getField once a branch for its type is added here.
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45939);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallOrderTarget accepts 1-13 and 15-25. Id 14 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            // Id 14 has no case.
            case 15:
                return message.x;
            case 16:
                return message.y;
            case 17:
                return message.z;
            case 18:
                return message.A;
            case 19:
                return message.B;
            case 20:
                return message.C;
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
            case 25:
                return message.H;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45936);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallPromotionTarget accepts 1-19 and 21-45. Id 20 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            // Id 20 has no case.
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
            case 25:
                return message.H;
            case 26:
                return message.I;
            case 27:
                return message.J;
            case 28:
                return message.K;
            case 29:
                return message.L;
            case 30:
                return message.M;
            case 31:
                return message.N;
            case 32:
                return message.O;
            case 33:
                return message.P;
            case 34:
                return message.Q;
            case 35:
                return message.R;
            case 36:
                return message.S;
            case 37:
                return message.T;
            case 38:
                return message.U;
            case 39:
                return message.V;
            case 40:
                return message.W;
            case 41:
                return message.X;
            case 42:
                return message.Y;
            case 43:
                return message.Z;
            case 44:
                return message.i0;
            case 45:
                return message.j0;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46070);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // AbTest accepts 1-3 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46058);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallRedPacketTarget accepts 1 and 2 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45924);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // MallVendorTarget accepts 1-21 and 23-25. Id 22 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            // Id 22 has no case.
            case 23:
                return message.F;
            case 24:
                return message.G;
            case 25:
                return message.H;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45976);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // AdsConfigTarget accepts 1-3 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45975);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // AdsControlTarget accepts 1-5 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45974);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // AdsProductTarget accepts 1-6 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45970);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // NativeDebugTarget accepts 1-5 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46009);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // NnsTarget accepts 1-5 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45989);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // OpenAppTarget accepts 1-29, 31-52 and 54-65. Ids 30 and 53 return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            case 22:
                return message.F;
            case 23:
                return message.G;
            case 24:
                return message.H;
            case 25:
                return message.I;
            case 26:
                return message.J;
            case 27:
                return message.K;
            case 28:
                return message.L;
            case 29:
                return message.M;
            // Id 30 has no case.
            case 31:
                return message.N;
            case 32:
                return message.O;
            case 33:
                return message.P;
            case 34:
                return message.Q;
            case 35:
                return message.R;
            case 36:
                return message.S;
            case 37:
                return message.T;
            case 38:
                return message.U;
            case 39:
                return message.V;
            case 40:
                return message.W;
            case 41:
                return message.X;
            case 42:
                return message.Y;
            case 43:
                return message.Z;
            case 44:
                return message.i0;
            case 45:
                return message.j0;
            case 46:
                return message.k0;
            case 47:
                return message.l0;
            case 48:
                return message.m0;
            case 49:
                return message.n0;
            case 50:
                return message.o0;
            case 51:
                return message.p0;
            case 52:
                return message.q0;
            // Id 53 has no case.
            case 54:
                return message.r0;
            case 55:
                return message.s0;
            case 56:
                return message.t0;
            case 57:
                return message.u0;
            case 58:
                return message.v0;
            case 59:
                return message.w0;
            case 60:
                return message.x0;
            case 61:
                return message.y0;
            case 62:
                return message.z0;
            case 63:
                return message.A0;
            case 64:
                return message.B0;
            case 65:
                return message.C0;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46011);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // PagesTarget accepts 1-3 and 5-7. Id 4 returns null, and 5 reads message.n.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 5:
                return message.n;
            case 6:
                return message.o;
            case 7:
                return message.p;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46071);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // BuyerInfoTarget accepts 1-17 and 19-28. Id 18 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            // Id 18 has no case.
            case 19:
                return message.B;
            case 20:
                return message.C;
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
            case 25:
                return message.H;
            case 26:
                return message.I;
            case 27:
                return message.J;
            case 28:
                return message.K;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45968);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // PermissionTarget accepts 1-16 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46083);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // PlantTarget accepts 1-5 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45966);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ChatroomTarget accepts 1-13 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46069);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // PoiTarget accepts 1-19, 21-33 and 35-37. Ids 20 and 34 return null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            // Id 20 has no case.
            case 21:
                return message.D;
            case 22:
                return message.E;
            case 23:
                return message.F;
            case 24:
                return message.G;
            case 25:
                return message.H;
            case 26:
                return message.I;
            case 27:
                return message.J;
            case 28:
                return message.K;
            case 29:
                return message.L;
            case 30:
                return message.M;
            case 31:
                return message.N;
            case 32:
                return message.O;
            case 33:
                return message.P;
            // Id 34 has no case.
            case 35:
                return message.Q;
            case 36:
                return message.R;
            case 37:
                return message.S;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46008);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ChipsOrderTarget accepts 1-4 and 7-13. Ids 5 and 6 return null, and 7 reads message.o.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            // Ids 5 and 6 have no case.
            case 7:
                return message.o;
            case 8:
                return message.p;
            case 9:
                return message.q;
            case 10:
                return message.r;
            case 11:
                return message.s;
            case 12:
                return message.t;
            case 13:
                return message.u;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46017);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // PortfolioEditTarget accepts 1-4 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45994);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // CircleTarget accepts 1-22 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            case 22:
                return message.F;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46015);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // PortfolioTarget accepts 1-14 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46078);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // CommonStidTarget accepts 1-12 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46045);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // RearrangeTarget accepts 1-9 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46076);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // CreatorTarget accepts 1-54 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
            case 18:
                return message.B;
            case 19:
                return message.C;
            case 20:
                return message.D;
            case 21:
                return message.E;
            case 22:
                return message.F;
            case 23:
                return message.G;
            case 24:
                return message.H;
            case 25:
                return message.I;
            case 26:
                return message.J;
            case 27:
                return message.K;
            case 28:
                return message.L;
            case 29:
                return message.M;
            case 30:
                return message.N;
            case 31:
                return message.O;
            case 32:
                return message.P;
            case 33:
                return message.Q;
            case 34:
                return message.R;
            case 35:
                return message.S;
            case 36:
                return message.T;
            case 37:
                return message.U;
            case 38:
                return message.V;
            case 39:
                return message.W;
            case 40:
                return message.X;
            case 41:
                return message.Y;
            case 42:
                return message.Z;
            case 43:
                return message.i0;
            case 44:
                return message.j0;
            case 45:
                return message.k0;
            case 46:
                return message.l0;
            case 47:
                return message.m0;
            case 48:
                return message.n0;
            case 49:
                return message.o0;
            case 50:
                return message.p0;
            case 51:
                return message.q0;
            case 52:
                return message.r0;
            case 53:
                return message.s0;
            case 54:
                return message.t0;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46023);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // DanmakuTarget accepts 1-5 only.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 45965);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // DebugTarget accepts 1-17 with no gaps.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            case 7:
                return message.q;
            case 8:
                return message.r;
            case 9:
                return message.s;
            case 10:
                return message.t;
            case 11:
                return message.u;
            case 12:
                return message.v;
            case 13:
                return message.w;
            case 14:
                return message.x;
            case 15:
                return message.y;
            case 16:
                return message.z;
            case 17:
                return message.A;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46035);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ReportTarget accepts 1-6 and 8-19. Id 7 returns null.
        switch (fieldId) {
            case 1:
                return message.h;
            case 2:
                return message.i;
            case 3:
                return message.m;
            case 4:
                return message.n;
            case 5:
                return message.o;
            case 6:
                return message.p;
            // Id 7 has no case.
            case 8:
                return message.q;
            case 9:
                return message.r;
            case 10:
                return message.s;
            case 11:
                return message.t;
            case 12:
                return message.u;
            case 13:
                return message.v;
            case 14:
                return message.w;
            case 15:
                return message.x;
            case 16:
                return message.y;
            case 17:
                return message.z;
            case 18:
                return message.A;
            case 19:
                return message.B;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46055);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // ActionTarget has a single id: 1.
        switch (fieldId) {
            case 1:
                return message.h;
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
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(message, new Integer(fieldId), null, TagIndexMap.class, 46073);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (message == null) return null;
        // RiskControlTarget has a single id: 1.
        switch (fieldId) {
            case 1:
                return message.h;
            default:
                return null;
        }
    }

    /**
     * 按消息的类型转到对应的 get*Field；其他类型返回 null。
     */
    public static Object getObjectField(Object message, int fieldId) {
        if (message instanceof TrackerModel.Tracker) return getTrackerField((TrackerModel.Tracker) message, fieldId);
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
        return null;
    }
}
