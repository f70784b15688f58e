/*
 * Stand-in: BindingX's expression evaluator (the library is served by no registry). It walks the
 * "transformed" syntax tree a binding carries ({"type":"+","children":[...]}, NumericLiteral, StringLiteral,
 * BooleanLiteral, Identifier, CallExpression with an Arguments node) against the event's values, with the
 * math functions, the linear/ease timing functions, evaluateColor, rgb and rgba.
 */
package com.alibaba.android.bindingx.core.internal;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class ExpressionEvaluator {
    private ExpressionEvaluator() {
    }

    public static Object evaluate(String transformed, Map<String, Object> scope) throws JSONException {
        return eval(new JSONObject(transformed), scope);
    }

    public static boolean isTrue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            return !((String) value).isEmpty();
        }
        return value != null;
    }

    private static Object eval(JSONObject node, Map<String, Object> scope) throws JSONException {
        String type = node.getString("type");
        JSONArray children = node.optJSONArray("children");
        switch (type) {
            case "NumericLiteral":
                return node.getDouble("value");
            case "StringLiteral":
                return unquote(node.getString("value"));
            case "BooleanLiteral":
                return node.getBoolean("value");
            case "Identifier": {
                String name = node.getString("value");
                if (scope.containsKey(name)) {
                    Object value = scope.get(name);
                    return value instanceof Number ? ((Number) value).doubleValue() : value;
                }
                if ("PI".equals(name)) {
                    return Math.PI;
                }
                if ("E".equals(name)) {
                    return Math.E;
                }
                throw new IllegalArgumentException("unknown identifier: " + name);
            }
            case "CallExpression": {
                String name = children.getJSONObject(0).getString("value");
                JSONArray argNodes = children.getJSONObject(1).optJSONArray("children");
                int count = argNodes == null ? 0 : argNodes.length();
                Object[] args = new Object[count];
                for (int i = 0; i < count; i++) {
                    args[i] = eval(argNodes.getJSONObject(i), scope);
                }
                return call(name, args);
            }
            case "?":
                return isTrue(eval(children.getJSONObject(0), scope))
                        ? eval(children.getJSONObject(1), scope) : eval(children.getJSONObject(2), scope);
            case "!":
                return !isTrue(eval(children.getJSONObject(0), scope));
            case "&&": {
                Object left = eval(children.getJSONObject(0), scope);
                return isTrue(left) ? eval(children.getJSONObject(1), scope) : left;
            }
            case "||": {
                Object left = eval(children.getJSONObject(0), scope);
                return isTrue(left) ? left : eval(children.getJSONObject(1), scope);
            }
            default:
                break;
        }
        if (children == null || children.length() == 0) {
            throw new IllegalArgumentException("unknown node: " + type);
        }
        if (children.length() == 1) {
            double operand = number(eval(children.getJSONObject(0), scope));
            if ("-".equals(type)) {
                return -operand;
            }
            if ("+".equals(type)) {
                return operand;
            }
            throw new IllegalArgumentException("unknown unary operator: " + type);
        }
        Object leftValue = eval(children.getJSONObject(0), scope);
        Object rightValue = eval(children.getJSONObject(1), scope);
        if ("+".equals(type) && (leftValue instanceof String || rightValue instanceof String)) {
            return String.valueOf(leftValue) + rightValue;
        }
        if ("==".equals(type) || "===".equals(type)) {
            return equal(leftValue, rightValue);
        }
        if ("!=".equals(type) || "!==".equals(type)) {
            return !equal(leftValue, rightValue);
        }
        double left = number(leftValue);
        double right = number(rightValue);
        switch (type) {
            case "+":
                return left + right;
            case "-":
                return left - right;
            case "*":
                return left * right;
            case "/":
                return left / right;
            case "%":
                return left % right;
            case "**":
                return Math.pow(left, right);
            case ">":
                return left > right;
            case "<":
                return left < right;
            case ">=":
                return left >= right;
            case "<=":
                return left <= right;
            default:
                throw new IllegalArgumentException("unknown operator: " + type);
        }
    }

    private static boolean equal(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return ((Number) left).doubleValue() == ((Number) right).doubleValue();
        }
        return left == null ? right == null : left.equals(right);
    }

    private static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            return Double.parseDouble((String) value);
        }
        throw new IllegalArgumentException("not a number: " + value);
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && (value.startsWith("'") && value.endsWith("'") || value.startsWith("\"") && value.endsWith("\""))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    private static Object call(String name, Object[] args) {
        switch (name) {
            case "evaluateColor":
                return evaluateColor(String.valueOf(args[0]), String.valueOf(args[1]), number(args[2]));
            case "rgb":
                return Color.rgb((int) number(args[0]), (int) number(args[1]), (int) number(args[2]));
            case "rgba":
                return Color.argb((int) Math.round(number(args[3]) * 255), (int) number(args[0]), (int) number(args[1]), (int) number(args[2]));
            default:
                break;
        }
        double[] n = new double[args.length];
        for (int i = 0; i < args.length; i++) {
            n[i] = number(args[i]);
        }
        switch (name) {
            case "min": {
                double result = Double.POSITIVE_INFINITY;
                for (double v : n) {
                    result = Math.min(result, v);
                }
                return result;
            }
            case "max": {
                double result = Double.NEGATIVE_INFINITY;
                for (double v : n) {
                    result = Math.max(result, v);
                }
                return result;
            }
            case "abs":
                return Math.abs(n[0]);
            case "sqrt":
                return Math.sqrt(n[0]);
            case "cbrt":
                return Math.cbrt(n[0]);
            case "sin":
                return Math.sin(n[0]);
            case "cos":
                return Math.cos(n[0]);
            case "tan":
                return Math.tan(n[0]);
            case "asin":
                return Math.asin(n[0]);
            case "acos":
                return Math.acos(n[0]);
            case "atan":
                return Math.atan(n[0]);
            case "atan2":
                return Math.atan2(n[0], n[1]);
            case "pow":
                return Math.pow(n[0], n[1]);
            case "exp":
                return Math.exp(n[0]);
            case "log":
                return Math.log(n[0]);
            case "round":
                return (double) Math.round(n[0]);
            case "floor":
                return Math.floor(n[0]);
            case "ceil":
                return Math.ceil(n[0]);
            case "sign":
                return Math.signum(n[0]);
            default:
                return timing(name, n);
        }
    }

    /**
     * The timing functions take (t, begin, change, duration); t past duration is held at duration.
     */
    private static double timing(String name, double[] n) {
        if (n.length < 4) {
            throw new IllegalArgumentException("unknown function: " + name);
        }
        double d = n[3];
        double t = Math.min(n[0], d);
        double b = n[1];
        double c = n[2];
        double p = d == 0 ? 1 : t / d;
        // Only these six easing curves are handled here. The BindingX library's evaluator has
        // more, such as easeInOutCubic, the sine and bounce curves and cubicBezier; this stub
        // rejects those names with an unknown-function error.
        switch (name) {
            case "linear":
                return c * p + b;
            case "easeInQuad":
                return c * p * p + b;
            case "easeOutQuad":
                return -c * p * (p - 2) + b;
            case "easeInOutQuad":
                return p < 0.5 ? c * 2 * p * p + b : -c / 2 * ((2 * p - 1) * (2 * p - 3) - 1) + b;
            case "easeInCubic":
                return c * p * p * p + b;
            case "easeOutCubic":
                return c * (Math.pow(p - 1, 3) + 1) + b;
            default:
                throw new IllegalArgumentException("unknown function: " + name);
        }
    }

    private static int evaluateColor(String startColor, String endColor, double fraction) {
        int start = Color.parseColor(startColor);
        int end = Color.parseColor(endColor);
        double f = Math.max(0, Math.min(1, fraction));
        return Color.argb(
                (int) Math.round(Color.alpha(start) + (Color.alpha(end) - Color.alpha(start)) * f),
                (int) Math.round(Color.red(start) + (Color.red(end) - Color.red(start)) * f),
                (int) Math.round(Color.green(start) + (Color.green(end) - Color.green(start)) * f),
                (int) Math.round(Color.blue(start) + (Color.blue(end) - Color.blue(start)) * f));
    }
}
