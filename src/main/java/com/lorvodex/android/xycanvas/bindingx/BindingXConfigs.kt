/*
 * Builds BindingX animation descriptions as nested maps. Each animated property gets a textual
 * expression plus, where one is available, a JSON syntax tree assembled by string concatenation
 * from the ast helpers at the end of the object. AnimationPropsBuilder collects Prop entries for
 * one element. The timing, orientation, scroll and pan entry points fill a builder, either through
 * a config block or with fixed expressions, and hand the list to the private build, which adds the
 * event type and an optional exit expression. Each origin string is written to mirror its tree, so
 * changing one form of an expression means changing the other to match.
 */
package com.lorvodex.android.xycanvas.bindingx

import com.google.gson.annotations.SerializedName

/**
 * Holds no state; its members are data types, builder factories and helpers that only build
 * strings.
 */
object BindingXConfigs {

    /**
     * 基础变换表达式：
     * origin:表达式原文，transformed:转换后的表达式，遵循abstract grammar tree(ast)语法规则
     */
    data class Expression(
            @SerializedName("origin")
            val origin: String,
            @SerializedName("transformed")
            val transformed: String? = null
    ) {
        /**
         * Builds the map used inside a Prop map; when there is no tree, the "transformed" key is
         * left out entirely rather than set to null, so consumers see only "origin".
         */
        fun toMap(): HashMap<String, String> {
            val map = HashMap<String, String>()
            map["origin"] = origin
            if (transformed != null) {
                map["transformed"] = transformed
            }
            return map
        }
    }

    /**
     * 属性变换声明
     */
    data class Prop(
            val element: String,
            val property: String,
            val expression: Expression?
    ) {
        /**
         * Unlike Expression.toMap, a missing expression still produces an "expression" key whose
         * value is null; element and property are copied as given.
         */
        fun toMap() = hashMapOf(
                "element" to element,
                "property" to property,
                "expression" to expression?.toMap()
        )
    }

    /**
     * Collects property declarations for one element in call order; each fluent method appends one
     * Prop and returns the same builder, so chained calls share one list. Repeating a property,
     * such as two opacity calls, adds two entries rather than replacing the first.
     */
    class AnimationPropsBuilder(private val element: String) {
        /**
         * Mutable and owned by this builder alone; build() copies it out with toList, so later
         * additions do not change a list already returned.
         */
        private val props = mutableListOf<Prop>()

        /**
         * 背景颜色变化，规则参考：evaluateColor
         * @param startColor 开始颜色
         * @param endColor 结束颜色
         * @param variable 输入变量
         * @param duration 结束变化时的笔尽输入值
         */
        fun backgroundColor(
                startColor: String,
                endColor: String,
                variable: String,
                duration: Int
        ): AnimationPropsBuilder {

            // The input is capped at duration and then divided by it, so the ratio rises from 0
            // and stops at 1. With duration 300, an input of 150 gives 0.5, and an input of 450
            // gives min(450,300)/300 = 1.
            val realProgressExpr = "min($variable,$duration)/$duration"
            // The color arguments are wrapped in single quotes so the expression reads them as
            // string literals; the tree below repeats the same quoting inside its StringLiteral
            // values.
            val realColorExpr = "evaluateColor('$startColor','$endColor',$realProgressExpr)"
            // Built from ratioTransformed so that the tree has the same min(...)/duration shape as
            // realProgressExpr, placed as the third argument of evaluateColor.
            val realColorExprAst = colorEvalTransformed(
                    startColor,
                    endColor,
                    ratioTransformed(
                            inputVar = variable,
                            totalDuration = duration
                    )
            )
            // Pairs the readable string with its separately built tree; the tree is assembled by
            // hand, not parsed from the string, so the two must be kept in step.
            val expr = Expression(
                    origin = realColorExpr,
                    transformed = realColorExprAst
            )

            // The property name is the fixed string "background-color"; the element comes from the
            // builder's constructor.
            props.add(
                    Prop(
                            element = element,
                            property = "background-color",
                            expression = expr
                    )
            )

            // Returning the builder lets calls chain inside a config block, and every fluent
            // method below does the same.
            return this
        }

        /**
         * 透明度变化，规则参考：linear
         * @param startOpacity 透明度开始值
         * @param endOpacity 透明度结束值
         * @param variable 输入变量
         * @param duration 结束变化时的笔尽输入值
         */
        fun opacity(
                startOpacity: Float,
                endOpacity: Float,
                variable: String,
                duration: Int
        ): AnimationPropsBuilder {

            // The end value is turned into a delta before formatting. For example, startOpacity 0f
            // and endOpacity 1f with duration 300 over variable t give "linear(t,0.0,1.0,300)",
            // because Kotlin prints Float values with a decimal point.
            val realExpr = "linear($variable,$startOpacity,${endOpacity - startOpacity},$duration)"
            // Passes the same computed delta, so the tree's third argument matches the number in
            // the origin string.
            val realExprAst = linearTransformed(
                    variable,
                    startOpacity,
                    endOpacity - startOpacity,
                    duration
            )
            val expr = Expression(
                    origin = realExpr,
                    transformed = realExprAst
            )

            props.add(
                    Prop(
                            element = element,
                            property = "opacity",
                            expression = expr
                    )
            )

            return this
        }


        /**
         * 透明度变化，由进度控制
         * @param startOpacity 透明度开始值
         * @param endOpacity 透明度结束值
         * @param progressExpr 进度表达式
         */
        fun opacityByProgress(
                startOpacity: Float,
                endOpacity: Float,
                progressExpr: Expression
        ): AnimationPropsBuilder {

            // Interpolates by a progress expression instead of an input variable. Start 0f, end 1f
            // and progress origin "p" give "0.0+(1.0)*(p)", and the parentheses keep a compound
            // progress expression grouped as one factor.
            val realExpr =
                    "$startOpacity+(${endOpacity - startOpacity})*(${progressExpr.origin})"
            // Builds start+(delta*progress) with the progress tree as the right operand, mirroring
            // the origin string. When the progress has no transformed form, no tree is built and
            // only the origin is kept.
            val realExprAst = progressExpr.transformed?.let { progressAst -> astBinary(
                    op = "+",
                    left = astNumeric(startOpacity),
                    right = astBinary(
                            op = "*",
                            left = astNumeric(endOpacity - startOpacity),
                            right = progressAst
                    )
            ) }

            // The transformed value is null here whenever progressExpr had no tree, and
            // Expression.toMap then leaves that key out.
            val expr = Expression(
                    origin = realExpr,
                    transformed = realExprAst
            )

            props.add(
                    Prop(
                            element = element,
                            property = "opacity",
                            expression = expr
                    )
            )

            return this
        }

        /**
         * 旋转变化，规则参考：linear
         * @param startAngle 角度开始值
         * @param deltaAngle 角度变化差值
         * @param variable 输入变量
         * @param duration 结束变化时的笔尽输入值
         */
        fun rotate(
                startAngle: Number,
                deltaAngle: Number,
                variable: String,
                duration: Int
        ): AnimationPropsBuilder {

            // Unlike opacity and scale, rotate takes the change directly as deltaAngle, so no
            // subtraction happens. Because the parameters are Number, integers print without a
            // decimal point, for example "linear(t,0,90,500)".
            val realExpr = "linear($variable,$startAngle,$deltaAngle,$duration)"
            val realExprAst = linearTransformed(
                    variable,
                    startAngle,
                    deltaAngle,
                    duration
            )
            val expr = Expression(
                    origin = realExpr,
                    transformed = realExprAst
            )

            // Rotation targets "transform.rotateZ", and duration is passed through unchanged as
            // the last argument to linear.
            props.add(
                    Prop(
                            element = element,
                            property = "transform.rotateZ",
                            expression = expr
                    )
            )

            return this
        }

        /**
         * 缩放变化，规则参考：linear
         * @param startScale 缩放开始值
         * @param endScale 缩放结束值
         * @param variable 输入变量
         * @param duration 结束变化时的笔尽输入值
         */
        fun scale(
                startScale: Float,
                endScale: Float,
                variable: String,
                duration: Int
        ): AnimationPropsBuilder {

            // Same shape as opacity, with the delta derived as endScale minus startScale; scaling
            // from 1f to 2f over 400 with variable t gives "linear(t,1.0,1.0,400)".
            val realExpr =
                    "linear($variable,$startScale,${endScale - startScale},$duration)"
            val realExprAst = linearTransformed(
                    variable,
                    startScale,
                    endScale - startScale,
                    duration
            )
            val expr = Expression(
                    origin = realExpr,
                    transformed = realExprAst
            )

            // Uses the same "transform.scale" property name as scaleByProgress and the pan
            // builder's custom scale, so combining them adds separate entries.
            props.add(
                    Prop(
                            element = element,
                            property = "transform.scale",
                            expression = expr
                    )
            )

            return this
        }

        /**
         * 缩放变化，由进度控制
         * @param startScale 缩放开始值
         * @param endScale 缩放结束值
         * @param progressExpr 进度表达式
         */
        fun scaleByProgress(
                startScale: Float,
                endScale: Float,
                progressExpr: Expression
        ): AnimationPropsBuilder {

            // Same start+(delta)*(progress) layout as opacityByProgress; scaling from 1f to 1.5f
            // by progress "p" yields "1.0+(0.5)*(p)".
            val realExpr =
                    "$startScale+(${endScale - startScale})*(${progressExpr.origin})"
            // When the progress expression has no tree, the whole transformed form is null, so
            // only the origin reaches the map.
            val realExprAst = progressExpr.transformed?.let { progressAst -> astBinary(
                    op = "+",
                    left = astNumeric(startScale),
                    right = astBinary(
                            op = "*",
                            left = astNumeric(endScale - startScale),
                            right = progressAst
                    )
            ) }

            val expr = Expression(
                    origin = realExpr,
                    transformed = realExprAst
            )

            props.add(
                    Prop(
                            element = element,
                            property = "transform.scale",
                            expression = expr
                    )
            )

            return this
        }


        /**
         * X 轴平移变化，规则参考：linear
         * @param startX 平移开始值
         * @param deltaX 平移差值
         * @param variable 输入变量
         * @param duration 结束变化时的笔尽输入值
         */
        fun translateX(
                startX: Number,
                deltaX: Number,
                variable: String,
                duration: Int
        ): AnimationPropsBuilder {

            // deltaX is used as given, so the end position is startX plus deltaX. Integer
            // arguments 0 and 100 with variable t and duration 300 give "linear(t,0,100,300)".
            val realExpr =
                    "linear($variable,$startX,$deltaX,$duration)"
            val realExprAst = linearTransformed(
                    variable,
                    startX,
                    deltaX,
                    duration
            )
            val expr = Expression(
                    origin = realExpr,
                    transformed = realExprAst
            )

            // translateXByExpr writes the same property name, so using both on one builder adds
            // two translateX entries.
            props.add(
                    Prop(
                            element = element,
                            property = "transform.translateX",
                            expression = expr
                    )
            )

            return this
        }

        /**
         * Y 轴平移变化，规则参考：linear
         * @param startY 平移开始值
         * @param deltaY 平移差值
         * @param variable 输入变量
         * @param duration 结束变化时的笔尽输入值
         */
        fun translateY(
                startY: Number,
                deltaY: Number,
                variable: String,
                duration: Int
        ): AnimationPropsBuilder {

            // Mirrors translateX for the vertical axis, with the same argument order: variable,
            // start, delta, duration.
            val realExpr =
                    "linear($variable,$startY,$deltaY,$duration)"
            val realExprAst = linearTransformed(
                    variable,
                    startY,
                    deltaY,
                    duration
            )
            val expr = Expression(
                    origin = realExpr,
                    transformed = realExprAst
            )

            // Written under "transform.translateY", the same name that translateYByExpr uses.
            props.add(
                    Prop(
                            element = element,
                            property = "transform.translateY",
                            expression = expr
                    )
            )

            return this
        }

        /**
         * Takes a caller-written expression as it stands; with the default null tree, the
         * resulting map carries only the origin string. The gesture builder uses this method to
         * pass its clamped x expressions.
         */
        fun translateXByExpr(expr: String, transformedExpr: String? = null) =
                apply {
                    props.add(
                            Prop(
                                    element = element,
                                    property = "transform.translateX",
                                    expression = Expression(
                                            origin = expr,
                                            transformed = transformedExpr
                                    )
                            )
                    )
                }

        /**
         * Vertical counterpart of translateXByExpr; nothing checks that the two strings describe
         * the same expression.
         */
        fun translateYByExpr(expr: String, transformedExpr: String? = null) =
                apply {
                    props.add(
                            Prop(
                                    element = element,
                                    property = "transform.translateY",
                                    expression = Expression(
                                            origin = expr,
                                            transformed = transformedExpr
                                    )
                            )
                    )
                }

        /**
         * 添加自定义属性
         */
        fun customProp(property: String, expr: Expression) =
                apply { props.add(
                        Prop(
                                element = element,
                                property =property,
                                expression = expr
                        )
                )  }

        /**
         * 完成属性添加
         */
        fun build() = props.toList()
    }

    /**
     * Returns a new, empty builder on each call, so props from one animation never carry over into
     * another.
     */
    fun propsBuilder(element: String): AnimationPropsBuilder =
            AnimationPropsBuilder(element)

    /**
     * Assembles the final map for every entry point: eventType first, then exitExpression only
     * when one is given, then the props in the order the builder recorded them.
     */
    private fun build(
            eventType: String,
            exitExpr: Expression?,
            props: List<Prop>
    ): Map<String, Any?> {

        return mutableMapOf<String, Any?>().apply {
            put("eventType", eventType)
            if (exitExpr != null) {
                // Left out for orientation, scroll and pan, which pass null; timing is the only
                // entry point here that supplies an exit.
                put("exitExpression", exitExpr.toMap())
            }
            // Each Prop becomes its own map through Prop.toMap, and list order is kept.
            put("props", props.map { it.toMap() })
        }
    }

    /**
     * 构造基于processExpression的timing类型动画
     * @param element elementID
     * @param duration 总时长
     * @param configBlock props声明
     */
    fun timingAnimationBuilder(
            element: String,
            duration: Int,
            configBlock: AnimationPropsBuilder.() -> Unit
    ): Map<String, Any?> {

        // Ends the timing animation once t exceeds duration. For 500, the origin is "t>500" and
        // the tree is a ">" node with Identifier t and NumericLiteral 500. The exit always reads
        // t, whatever variable the props in configBlock use.
        val exitExpr = Expression(
                origin = "t>$duration",
                transformed = exitTransformed("t", duration)
        )

        // configBlock runs with the new builder as its receiver, so its fluent calls add props to
        // that builder before build() copies the list.
        val props = propsBuilder(element).apply(configBlock).build()

        return build(
                eventType = "timing",
                exitExpr = exitExpr,
                props = props
        )
    }

    /**
     * 构造基于processExpression的orientation类型动画
     * @param element elementID
     * @param configBlock props声明
     */
    fun orientationAnimationBuilder(
            element: String,
            configBlock: AnimationPropsBuilder.() -> Unit
    ): Map<String, Any?> {

        // Orientation has no exit expression, so only the config block's props and the event type
        // are emitted.
        val props = propsBuilder(element).apply(configBlock).build()

        return build(
                eventType = "orientation",
                exitExpr = null,
                props = props
        )
    }

    /**
     * 构造基于processExpression的scroll类型动画
     * @param element elementID
     */
    fun scrollAnimationBuilder(
            element: String,
            configBlock: AnimationPropsBuilder.() -> Unit
    ): Map<String, Any?> {

        // Same flow as the orientation builder, but tagged "scroll".
        val props = propsBuilder(element).apply(configBlock).build()

        return build(
                eventType = "scroll",
                exitExpr = null,
                props = props
        )
    }

    /**
     * Tree form of linear(t,start,delta,duration): a call node whose first argument is an
     * Identifier and whose other three are NumericLiterals, in that order. It is public, so
     * callers can pair it with their own origin strings.
     */
    fun linearTransformed(
            t: String,
            start: Number,
            delta: Number,
            duration: Number
    ): String =
            astCall(
                    func = "linear",
                    args = listOf(
                            astIdentifier(t),
                            astNumeric(start),
                            astNumeric(delta),
                            astNumeric(duration)
                    )
            )

    /**
     * Tree for min(t,totalDuration), the capping step that only ratioTransformed uses.
     */
    private fun minCallTransformed(
            t: String,
            totalDuration: Number
    ): String =
            astCall(
                    func = "min",
                    args = listOf(
                            astIdentifier(t),
                            astNumeric(totalDuration)
                    )
            )

    /**
     * A division node with the min call on the left and the duration on the right, matching the
     * origin text "min(v,d)/d".
     */
    private fun ratioTransformed(
            inputVar: String,
            totalDuration: Number
    ): String =
            astBinary(
                    op = "/",
                    left = minCallTransformed(inputVar, totalDuration),
                    right = astNumeric(totalDuration)
            )

    /**
     * A comparison node for t > totalDuration, used as the timing exit.
     */
    private fun exitTransformed(
            t: String,
            totalDuration: Number
    ): String =
            astBinary(
                    op = ">",
                    left = astIdentifier(t),
                    right = astNumeric(totalDuration)
            )

    /**
     * Each color is placed between escaped double quotes with its single quotes kept inside, so
     * "#FF0000" becomes the StringLiteral value "'#FF0000'"; the ratio tree arrives already built.
     */
    private fun colorEvalTransformed(
            colorStart: String,
            colorEnd: String,
            ratioAstExpr: String
    ): String =
            astCall(
                    func = "evaluateColor",
                    args = listOf(
                            "{\"type\":\"StringLiteral\",\"value\":\"'$colorStart'\"}",
                            "{\"type\":\"StringLiteral\",\"value\":\"'$colorEnd'\"}",
                            ratioAstExpr
                    )
            )

    /**
     * 拖拽动画
     */
    fun gestureAnimationBuilder(
            element: String,
            multiplierX: Float = 1f,
            multiplierY: Float = 1f,
            maxAbsX : Int? = null,
            maxAbsY : Int? = null,
            scaleBaseDistance: Int = 200,
            scaleMin: Float = 0.5f,
            scaleMax: Float = 2f
    ): Map<String, Any?> {
        // scaleDelta: 最大缩放增量
        // scaleBaseDistance: 需要缩放至最大的所需拖动的距离
        val scaleDelta = scaleMax - 1f

        // Without maxAbsX, the horizontal offset is just x times multiplierX; with it, the product
        // is clamped to [-maxAbsX, maxAbsX]. With multiplierX 1.5 and maxAbsX 100, x = 80 gives
        // 120, and min(max(120,-100),100) = 100.
        val transX = maxAbsX?.let {
            "min(max(x*$multiplierX,-$maxAbsX),$maxAbsX)"
        } ?: "x*$multiplierX"
        // Builds the same min(max(x*m,-max),max) nesting as transX. The negated bound is computed
        // in Kotlin before astNumeric, so it appears as a negative literal rather than as a unary
        // node.
        val transformedX = maxAbsX?.let {
            astCall(
                "min", listOf(
                    astCall(
                        "max", listOf(
                            astBinary(
                                op = "*",
                                left = astIdentifier("x"),
                                right = astNumeric(multiplierX)
                            ),
                            astNumeric(-maxAbsX)
                        )
                    ), astNumeric(maxAbsX)
                )
            )
        } ?: astBinary(
            op = "*",
            left = astIdentifier("x"),
            right = astNumeric(multiplierX)
        )

        // Vertical clamp, identical in form to transX but reading y, multiplierY and maxAbsY.
        val transY = maxAbsY?.let {
            "min(max(y*$multiplierY,-$maxAbsY),$maxAbsY)"
        } ?: "y*$multiplierY"
        // Tree mirror of transY; the two must change together.
        val transformedY = maxAbsY?.let {
            astCall(
                "min", listOf(
                    astCall(
                        "max", listOf(
                            astBinary(
                                op = "*",
                                left = astIdentifier("y"),
                                right = astNumeric(multiplierY)
                            ),
                            astNumeric(-maxAbsY)
                        )
                    ), astNumeric(maxAbsY)
                )
            )
        } ?: astBinary(
            op = "*",
            left = astIdentifier("y"),
            right = astNumeric(multiplierY)
        )

        // Scale grows with drag distance as 1 + (sqrt(x*x+y*y)/scaleBaseDistance) * scaleDelta,
        // then is clamped between scaleMin and scaleMax. With the defaults, scaleDelta is 1, so a
        // drag of (120,160), whose distance is 200, gives scale 2, and a 100-unit drag gives 1.5.
        // Distance is never negative, so the result falls below 1 only when scaleMax is below 1;
        // with the default scaleMax, the scaleMin bound never applies.
        val props = propsBuilder(element)
                .translateXByExpr(transX, transformedX)
                .translateYByExpr(transY, transformedY)
                .customProp(
                        property = "transform.scale",
                        expr = Expression(
                                origin = "min(max(1+(sqrt(x*x+y*y)/$scaleBaseDistance)*$scaleDelta," +
                                        "$scaleMin),$scaleMax)",
                                transformed = astCall(
                                        func = "min",
                                        args = listOf(
                                                astCall(
                                                        func = "max",
                                                        args = listOf(
                                                                astBinary(
                                                                        op = "+",
                                                                        left = astNumeric(1),
                                                                        right = astBinary(
                                                                                op = "*",
                                                                                left = astBinary(
                                                                                        op = "/",
                                                                                        left = astCall(
                                                                                                func = "sqrt",
                                                                                                args = listOf(
                                                                                                        astBinary(
                                                                                                                op = "+",
                                                                                                                left = astBinary(
                                                                                                                        op = "*",
                                                                                                                        left = astIdentifier("x"),
                                                                                                                        right = astIdentifier("x")
                                                                                                                ),
                                                                                                                right = astBinary(
                                                                                                                        op = "*",
                                                                                                                        left = astIdentifier("y"),
                                                                                                                        right = astIdentifier("y")
                                                                                                                )
                                                                                                        )
                                                                                                )
                                                                                        ),
                                                                                        right = astNumeric(scaleBaseDistance)

                                                                                ),
                                                                                right = astNumeric(scaleDelta)

                                                                        )
                                                                ),
                                                                astNumeric(scaleMin)
                                                        )
                                                ),
                                                astNumeric(scaleMax)

                                        )
                                )
                        )
                )

        // Tagged "pan" with no exit expression; the props are the translateX, translateY and scale
        // entries built above, in that order.
        return build(
                eventType = "pan",
                exitExpr = null,
                props = props.build()
        )
    }

    /**
     * Emits a NumericLiteral node using the value's own toString. The replace removes the space
     * before the closing brace, so 1.5f becomes {"type":"NumericLiteral","value":1.5} and -100
     * stays -100.
     */
    fun astNumeric(value: Number): String =
            "{\"type\":\"NumericLiteral\",\"value\":$value }".replace(" ", "")

    /**
     * An Identifier node whose value is the name in double quotes; the name is inserted as it
     * stands.
     */
    fun astIdentifier(name: String): String =
            "{\"type\":\"Identifier\",\"value\":\"$name\"}"

    /**
     * Operator nodes put the operator itself in "type", such as "+" or ">", and have exactly two
     * children, left then right.
     */
    fun astBinary(
            op: String,
            left: String,
            right: String
    ): String =
            "{\"type\":\"$op\",\"children\":[$left,$right]}"


    /**
     * A call node with two children: an Identifier for the function name, then an Arguments node
     * holding the already built argument trees joined by commas. An empty list gives "children":[]
     * inside Arguments.
     */
    fun astCall(
            func: String,
            args: List<String>
    ): String =
            "{\"type\":\"CallExpression\",\"children\":" +
                    "[${astIdentifier(func)}," +
                    "{\"type\":\"Arguments\",\"children\":[${args.joinToString(",")}]}" +
                    "]}"
}
