package app.ui.text

import android.view.View
import app.ui.binding2.ButtonLayoutBinding
import com.airbnb.lottie.LottieAnimationView
import com.ws.purchase.data.enums.PaymentState

/**
 * Shows one step per PaymentState in a ButtonLayoutBinding: the step's Lottie animation, its message and,
 * when showButton, its button. A click on that button reports the button and the step's state to the
 * setOnStateChanged listener. A null binding makes every call do nothing.
 */
class StateAnimationHandler(private val binding: ButtonLayoutBinding?, private val steps: List<AnimationStep>) {

    class AnimationStep(
        val state: PaymentState, val animRes: Int, val msg: String = "", val button: String = "",
        val showButton: Boolean = false
    )

    private var repeatCount: ((LottieAnimationView, PaymentState) -> Unit)? = null
    private var onStateChanged: ((View, PaymentState) -> Unit)? = null

    fun setRepeatCount(block: (LottieAnimationView, PaymentState) -> Unit) { repeatCount = block }

    fun setOnStateChanged(block: (View, PaymentState) -> Unit) { onStateChanged = block }

    /** Drops both listeners and goes idle. */
    fun reset() {
        repeatCount = null
        onStateChanged = null
        setIdle()
    }

    /** Stops the animation and hides the step's views. */
    fun setIdle() {
        val b = binding ?: return
        b.progressAnimation.cancelAnimation()
        b.progressAnimation.visibility = View.GONE
        b.messageText.visibility = View.GONE
        b.buttonContainer.visibility = View.GONE
    }

    /** A state with no step goes idle. */
    fun setState(state: PaymentState) {
        val b = binding ?: return
        val step = steps.firstOrNull { it.state == state } ?: return setIdle()
        b.progressAnimation.setAnimation(step.animRes)
        repeatCount?.invoke(b.progressAnimation, state)
        b.progressAnimation.visibility = View.VISIBLE
        b.progressAnimation.playAnimation()
        b.messageText.text = step.msg
        b.messageText.visibility = if (step.msg.isEmpty()) View.GONE else View.VISIBLE
        b.actionButton.text = step.button
        b.actionButton.setOnClickListener { onStateChanged?.invoke(it, state) }
        b.buttonContainer.visibility = if (step.showButton) View.VISIBLE else View.GONE
    }
}
