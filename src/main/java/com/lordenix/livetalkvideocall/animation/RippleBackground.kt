/*
 * Adds three full-size oval views in the app colour, each with three endless animators: scale on
 * both axes from 0.2 to 1, and alpha from 0.6 to 0, over 3000 ms. All nine go into animatorSet
 * with playTogether, so a single start() runs every circle.
 */
package com.lordenix.livetalkvideocall.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.lordenix.livetalkvideocall.R

/**
 * Circles around the centre that grow and fade, one after another, over and over. They stay hidden
 * until the owner shows rippleViewList and starts animatorSet; animationRunning records that it did.
 */
class RippleBackground(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val rippleViewList = ArrayList<View>()
    val animatorSet = AnimatorSet()
    var animationRunning = false

    /**
     * The circles are added in the constructor, before any XML children are inflated into this
     * layout, so they are drawn beneath those children.
     */
    init {
        val animators = ArrayList<Animator>()
        for (i in 0 until RIPPLE_COUNT) {
            val ripple = View(context)
            ripple.background = ShapeDrawable(OvalShape()).apply {
                paint.color = ContextCompat.getColor(context, R.color.appColor)
            }
            // An invisible view still animates but draws nothing, so the owner must set each one
            // VISIBLE.
            ripple.visibility = INVISIBLE
            addView(ripple, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            rippleViewList.add(ripple)
            for ((property, from, to) in listOf(Triple(SCALE_X, 0.2f, 1f), Triple(SCALE_Y, 0.2f, 1f), Triple(ALPHA, 0.6f, 0f))) {
                animators.add(ObjectAnimator.ofFloat(ripple, property, from, to).apply {
                    repeatCount = ValueAnimator.INFINITE
                    // Delays are 0, 1000 and 2000 ms for i = 0, 1 and 2. The delay applies only
                    // before the first run, so the circles stay a third of a cycle apart on every
                    // repeat.
                    startDelay = i * DURATION / RIPPLE_COUNT
                    duration = DURATION
                })
            }
        }
        animatorSet.playTogether(animators)
    }

    private companion object {
        const val RIPPLE_COUNT = 3
        const val DURATION = 3000L
    }
}
