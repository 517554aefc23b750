/*
 * Gathers static helpers used across the app: animators that fade, scale, turn or move a view
 * group toward a side; stream and file reading and writing; toolbar and scroll layouts; theme
 * values and dp conversion; permission checks; notifications; and the stored list of e-mail
 * entries for intruder photos. The animators share one path: a style code or side value picks a
 * target through slideTarget, getSize supplies the distance, and keyframes turns flat (fraction,
 * value) lists into PropertyValuesHolders. The e-mail list goes through loadEntries and
 * saveEntries, which rely on readStream, writeBytes and closeQuietly, while findEntryByEmail and
 * getSelectedEmail query the loaded array. The only mutable state is intruderThread.
 */
package app.util

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.content.BroadcastReceiver
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.util.Base64
import android.text.TextUtils
import android.util.Pair
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.view.SupportMenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.TransitionManager
import ads.AdBaseActivity
import ads.AdsManager
import analytics.AnalyticsScreen
import links.AppLinks
import listeners.ClickListener
import com.google.android.material.snackbar.Snackbar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import prefs.AppSettings
import intruder.IntruderCaptureThread
import raldezo.core.LockerApp
import raldezo.gesture.R
import ui.picker.PersonalizedAdsFragment
import views.TaskExecutorBase
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Random

abstract class AppUtils {

    companion object {

        /** The thread that takes the intruder photo, while one runs. */
        @JvmField
        var intruderThread: IntruderCaptureThread? = null

        /**
         * An empty or null query gives the photo listing endpoint, and any other query gives the
         * search endpoint. For example, query "red car" with orientation "portrait" gives base +
         * "search/photos?client_id=…&per_page=30&query=red%20car&orientation=portrait". Only the
         * query is URL-encoded, so the orientation must already be URL-safe.
         */
        @JvmStatic
        fun buildUnsplashUrl(query: String?, orientation: String?): String {
            // The setting "ws" points the search at another server, such as the stand-in in stubs/.
            val builder = StringBuilder(AppSettings.getString("ws", "https://api.unsplash.com/"))
            // The path is appended directly to the base, so the base must end with a slash.
            builder.append(if (TextUtils.isEmpty(query)) "photos" else "search/photos")
            builder.append("?client_id=")
            builder.append(AppLinks.deobfuscate(5, "xWxo9wzXvmfOv_dHnvM6q6fM0ZADZyT12K9cZHYid4I"))
            builder.append("&per_page=30")
            if (!TextUtils.isEmpty(query)) {
                builder.append("&query=")
                builder.append(android.net.Uri.encode(query))
            }
            if (!TextUtils.isEmpty(orientation)) {
                builder.append("&orientation=")
                builder.append(orientation)
            }
            if (!TextUtils.isEmpty(null)) {
                builder.append("&order_by=null")
            }
            return builder.toString()
        }

        /**
         * Builds a holder from (fraction, value) pairs; the interpolator applies to the last keyframe.
         */
        @JvmStatic
        fun keyframes(property: String, interpolator: TimeInterpolator?, vararg values: Float): PropertyValuesHolder {
            // Values come as flat (fraction, value) pairs. Integer division drops an odd trailing
            // value, so five values give two keyframes.
            val count = values.size / 2
            val frames = Array<Keyframe>(count) { index ->
                val offset = index * 2
                val frame = Keyframe.ofFloat(values[offset], values[offset + 1])
                // On a Keyframe, the interpolator shapes the span from the previous keyframe to
                // this one. With two keyframes, it therefore governs the whole motion of that
                // property.
                if (index == count - 1 && interpolator != null) {
                    frame.interpolator = interpolator
                }
                frame
            }
            return PropertyValuesHolder.ofKeyframe(property, *frames)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readStream(stream: InputStream?): String? {
            // A null stream gives null rather than an empty string, so callers can tell no source
            // apart from empty content.
            if (stream == null) return null
            try {
                val output = ByteArrayOutputStream()
                // The stream is read 2 KB at a time until read returns -1 at end of stream, and
                // the whole content is held in memory.
                val buffer = ByteArray(2048)
                var read = stream.read(buffer)
                while (read != -1) {
                    output.write(buffer, 0, read)
                    read = stream.read(buffer)
                }
                // The bytes are decoded as UTF-8 only after all of them are read, so a multi-byte
                // character split across two buffers still decodes whole.
                return String(output.toByteArray(), StandardCharsets.UTF_8)
            } finally {
                // The stream is closed even when a read throws. The IOException still reaches the
                // caller, while a failure on close is swallowed.
                closeQuietly(stream)
            }
        }

        @JvmStatic
        fun registerLocalReceiver(context: Context, receiver: BroadcastReceiver, vararg actions: String) {
            // The receiver is registered with the process-local LocalBroadcastManager, not the
            // system, so only local broadcasts from this process reach it. The filter comes from
            // filterOf.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filterOf(*actions))
        }

        /**
         * The group's size, or the screen size while the group is not laid out yet.
         */
        @JvmStatic
        fun getSize(group: ViewGroup): Size {
            var width = group.width
            var height = group.height
            // A group that is not laid out yet reports 0. If either side is 0, both sides fall
            // back to the screen size, so a 0 x 300 group uses the full screen width and height.
            if (width == 0 || height == 0) {
                val point: Point = getScreenSize(group.context)
                width = point.x
                height = point.y
            }
            return Size(width, height)
        }

        @JvmStatic
        fun slideAnimator(gravity: Int, group: ViewGroup): ObjectAnimator {
            val target = slideTarget(gravity, group)
            // Alpha falls from 1 to 0.618 while the chosen translation runs from 0 to the full
            // distance over 500 ms. For example, side 5 on a 1080-wide group moves it 1080 px
            // right.
            return ObjectAnimator.ofPropertyValuesHolder(group, keyframes("alpha", null, 0.0f, 1.0f, 1.0f, 0.618f),
                keyframes(target.first, null, 0.0f, 0.0f, 1.0f, target.second)).setDuration(500L)
        }

        /**
         * Translation property and distance that move the group out towards the given gravity.
         */
        @JvmStatic
        fun slideTarget(gravity: Int, group: ViewGroup): Pair<String, Float> {
            val size = getSize(group)
            var property = "translationX"
            // Values 3 and 5 move along X by minus or plus the width. Values 48 and 80 switch to Y
            // and move by minus or plus the height. Any other value throws RuntimeException, so
            // callers may pass only these four.
            val distance = when (gravity) {
                3 -> -size.width
                5 -> size.width
                48 -> {
                    property = "translationY"
                    -size.height
                }
                80 -> {
                    property = "translationY"
                    size.height
                }
                else -> throw RuntimeException()
            }
            return Pair.create(property, distance.toFloat())
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeBytes(data: ByteArray, file: File?, append: Boolean) {
            if (null == file) return
            val parent = file.parentFile
            // A null file, a file without a parent, or a parent folder that cannot be created
            // makes the method return without writing. The caller cannot tell that nothing was
            // saved.
            if (null == parent || (!parent.exists() && !parent.mkdirs())) return
            var fos: OutputStream? = null
            try {
                // When append is false, an existing file is truncated; when it is true, the data
                // goes to its end.
                fos = FileOutputStream(file, append)
                fos.write(data)
            } finally {
                // The stream is closed even when write throws, and the write's IOException still
                // propagates.
                closeQuietly(fos)
            }
        }

        @JvmStatic
        fun flyAnimator(gravity: Int, group: ViewGroup): ObjectAnimator {
            val size = getSize(group)
            // Only values 3 and 5 are accepted; any other throws RuntimeException. The pivot is
            // set on the side away from the motion and stays on the group after the animation.
            val distance = when (gravity) {
                3 -> {
                    group.pivotX = size.width.toFloat()
                    -size.width
                }
                5 -> {
                    group.pivotX = 0.0f
                    size.width
                }
                else -> throw RuntimeException()
            }
            // The vertical pivot is the middle of the group, so the shrink is centred on the
            // height.
            group.pivotY = size.height * 0.5f
            // Alpha and both scales shrink to 0.382 while X moves by the full width.
            // AnticipateInterpolator on the last translation keyframe makes the group pull back
            // briefly before it flies off.
            val animator = ObjectAnimator.ofPropertyValuesHolder(group,
                keyframes("alpha", null, 0.0f, 1.0f, 1.0f, 0.382f), keyframes("scaleX", null, 0.0f, 1.0f, 1.0f, 0.382f),
                keyframes("scaleY", null, 0.0f, 1.0f, 1.0f, 0.382f),
                keyframes("translationX", AnticipateInterpolator(), 0.0f, 0.0f, 1.0f, distance.toFloat())).setDuration(600L)
            // This interpolator is set after building, so it bends the timing of all four
            // properties across the 600 ms.
            animator.interpolator = DecelerateInterpolator()
            return animator
        }

        @JvmStatic
        fun updatePersonalizedAdsCard() {
            // The method acts only on the activity that AdsManager holds, and only when that
            // activity is still alive. In every other case it returns without changes.
            val ctx: AdBaseActivity? = AdsManager.instance.fragmentHolder
            if (ctx == null || ctx.isDestroyed) return
            // backPressHandled is set before the fragment checks, so it is set to true even when
            // the top fragment is not the personalized-ads screen.
            ctx.backPressHandled = true
            val lastFrag = DialogBuilder.topFragment(ctx)
            if (lastFrag !is PersonalizedAdsFragment) return
            val view = lastFrag.view ?: return

            val lst = view.findViewById<ViewGroup>(android.R.id.list)
            // The method expects the fragment's list view to hold a LinearLayout as its first
            // child. A missing list throws NullPointerException, and a different first child
            // throws ClassCastException.
            val container = lst!!.getChildAt(0) as LinearLayout
            val child: View? = container.getChildAt(0)
            // A card counts only when it is the container's first child and is tagged "_0". This
            // is the same test that findOrCreateCard uses.
            val card: CardView? = if (child is CardView && "_0" == child.tag) child else null
            // The privacy entry is the view tagged "_cm" that addPrivacyCard creates.
            val personalizeView: View? = card?.findViewWithTag("_cm")

            val consentHandler = AdsManager.instance.consentHandler
            // With no consent handler, personalized ads count as allowed and the privacy entry is
            // removed. When they are not allowed and no entry exists, one is added. Each branch
            // does nothing when the card already matches, so repeated calls are harmless.
            if (consentHandler == null || consentHandler.canShowPersonalizedAds(ctx)) {
                if (personalizeView != null) {
                    // The transition has to begin before the change, so the container animates the
                    // removal instead of jumping.
                    TransitionManager.beginDelayedTransition(container, null)
                    val parent = personalizeView.parent as ViewGroup
                    // When the entry is the only child of its parent, the view one level above
                    // that parent is removed instead, so no empty wrapper stays behind.
                    removeFromParent(if (parent.childCount == 1) parent.parent as View else personalizeView)
                }
            } else if (personalizeView == null) {
                TransitionManager.beginDelayedTransition(container, null)
                addPrivacyCard(ctx, container)
            }
        }

        @JvmStatic
        fun filterOf(vararg actions: String): IntentFilter {
            val filter = IntentFilter()
            for (action in actions) {
                filter.addAction(action)
            }
            // With the highest possible priority, receivers using this filter come first when a
            // broadcast is delivered in order.
            filter.priority = Int.MAX_VALUE
            return filter
        }

        @JvmStatic
        fun addPrivacyCard(ctx: AdBaseActivity, container: LinearLayout) {
            // The entry is placed at index 0 inside the first child of the top card, which is
            // created first if it is missing. Its tag "_cm" lets updatePersonalizedAdsCard find it
            // and remove it later.
            TaskExecutorBase.createView("title", "We value your privacy", "parent", findOrCreateCard(container).getChildAt(0),
                "index", 0, "tag", "_cm", "click", ClickListener(ctx, 5))
        }

        @JvmStatic
        fun zoomSlideAnimator(gravity: Int, group: ViewGroup): ObjectAnimator {
            val target = slideTarget(gravity, group)
            // Alpha and scale reach 0.618 within the first 30% of the 600 ms. The translation
            // holds at 0 until 70% and then covers 0.809 of the slideTarget distance, about 874 px
            // for a 1080-wide group with side 5.
            return ObjectAnimator.ofPropertyValuesHolder(group, keyframes("alpha", null, 0.0f, 1.0f, 0.3f, 0.618f),
                keyframes("scaleX", null, 0.0f, 1.0f, 0.3f, 0.618f), keyframes("scaleY", null, 0.0f, 1.0f, 0.3f, 0.618f),
                keyframes(target.first, null, 0.0f, 0.0f, 0.7f, 0.0f, 1.0f, target.second * 0.809f))
                .setDuration(600L)
        }

        @JvmStatic
        fun bounceSlideAnimator(gravity: Int, group: ViewGroup): ObjectAnimator {
            val target = slideTarget(gravity, group)
            // The shape is the same as zoomSlideAnimator, but the run takes 900 ms and alpha and
            // scale finish at 40%. BounceInterpolator on the scale keyframes makes the shrink
            // bounce within that first stretch.
            return ObjectAnimator.ofPropertyValuesHolder(group, keyframes("alpha", null, 0.0f, 1.0f, 0.4f, 0.618f),
                keyframes("scaleX", BounceInterpolator(), 0.0f, 1.0f, 0.4f, 0.618f),
                keyframes("scaleY", BounceInterpolator(), 0.0f, 1.0f, 0.4f, 0.618f),
                keyframes(target.first, null, 0.0f, 0.0f, 0.7f, 0.0f, 1.0f, target.second * 0.809f))
                .setDuration(900L)
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // A null closeable does nothing. Any Throwable from close, errors included, is
            // swallowed, so this never throws.
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: Throwable) {
                }
            }
        }

        @JvmStatic
        fun buildAnimator(group: ViewGroup, name: String): ObjectAnimator? {
            // A short style code picks an animator that lowers the group's alpha. For the b, c,
            // d2–d5 and f2/f3 codes, the letter picks the builder and the digit picks the side, so
            // "c3" is zoomSlideAnimator(3, group). An unknown code returns null, which the caller
            // must handle.
            return when (name) {
                "a1" -> ObjectAnimator.ofFloat(group, "alpha", 1.0f, 0.0f).setDuration(500L)
                "b1" -> slideAnimator(48, group)
                "b2" -> slideAnimator(80, group)
                "b3" -> slideAnimator(3, group)
                "b4" -> slideAnimator(5, group)
                "c1" -> zoomSlideAnimator(48, group)
                "c2" -> zoomSlideAnimator(80, group)
                "c3" -> zoomSlideAnimator(3, group)
                "c4" -> zoomSlideAnimator(5, group)
                "d1" -> {
                    // Code d1 shrinks alpha and scale to 0.618 in place, without moving the group.
                    val animator = ObjectAnimator.ofPropertyValuesHolder(group,
                        keyframes("alpha", null, 0.0f, 1.0f, 1.0f, 0.618f), keyframes("scaleX", null, 0.0f, 1.0f, 1.0f, 0.618f),
                        keyframes("scaleY", null, 0.0f, 1.0f, 1.0f, 0.618f)).setDuration(600L)
                    // Because this interpolator is set on the whole animator, the values bounce as
                    // they near their end.
                    animator.interpolator = BounceInterpolator()
                    animator
                }
                "d2" -> bounceSlideAnimator(48, group)
                "d3" -> bounceSlideAnimator(80, group)
                "d4" -> bounceSlideAnimator(3, group)
                "d5" -> bounceSlideAnimator(5, group)
                "e1" -> {
                    val size = getSize(group)
                    // The camera distance is the larger side times the density, for example 1920 x
                    // 3 = 5760 for a 1080 x 1920 group at density 3. A larger distance softens the
                    // perspective of the 90° turn around Y.
                    group.cameraDistance = group.resources.displayMetrics.density *
                        Math.max(size.width, size.height)
                    // The ±90° sign comes from a Random seeded with the current time. Alpha falls
                    // to 0.618 and scale to 0.6 within the first 30% of the run.
                    ObjectAnimator.ofPropertyValuesHolder(group, keyframes("alpha", null, 0.0f, 1.0f, 0.3f, 0.618f),
                        keyframes("scaleX", null, 0.0f, 1.0f, 0.3f, 0.6f), keyframes("scaleY", null, 0.0f, 1.0f, 0.3f, 0.6f),
                        keyframes("rotationY", null, 0.0f, 0.0f, 1.0f,
                            ((if (Random(System.currentTimeMillis()).nextBoolean()) 1 else -1) * 90).toFloat())).setDuration(600L)
                }
                "f1" -> ObjectAnimator.ofPropertyValuesHolder(group, keyframes("alpha", null, 0.0f, 1.0f, 1.0f, 0.0f),
                    keyframes("scaleX", null, 0.0f, 1.0f, 1.0f, 0.3f), keyframes("scaleY", null, 0.0f, 1.0f, 1.0f, 0.3f))
                    .setDuration(500L)
                "f2" -> flyAnimator(3, group)
                "f3" -> flyAnimator(5, group)
                "g1" -> ObjectAnimator.ofPropertyValuesHolder(group, keyframes("alpha", null, 0.0f, 1.0f, 1.0f, 0.0f),
                    keyframes("scaleX", null, 0.0f, 1.0f, 1.0f, 0.5f), keyframes("scaleY", null, 0.0f, 1.0f, 1.0f, 0.5f),
                    keyframes("rotation", null, 0.0f, 0.0f, 1.0f,
                        ((if (Random(System.currentTimeMillis()).nextBoolean()) 1 else -1) * 181).toFloat())).setDuration(500L)
                else -> null
            }
        }

        @JvmStatic
        fun findOrCreateCard(container: LinearLayout): CardView {
            val view: View? = container.getChildAt(0)
            // An existing card is reused only if it is the first child and is tagged "_0".
            // Otherwise a new card is inserted at index 0 and pushes the other children down, so
            // repeated calls keep one tagged card on top.
            var card: CardView? = if (view is CardView && "_0" == view.tag) view else null
            if (null == card) {
                card = TaskExecutorBase.createCard(container.context)
                card.tag = "_0"
                // The margin cast relies on LinearLayout giving the card margin-capable layout
                // params when it is added, so the margin can only be set after addView.
                container.addView(card, 0)
                // top margin
                (card.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    getThemeDimension(container.context, R.attr.listPreferredItemPaddingStart).toInt()
            }
            return card
        }

        @JvmStatic
        fun resolveFile(dir: File?, name: String?): File? {
            // A null folder gives null, and an empty or null name gives the folder itself.
            // Otherwise the result is the child path, which need not exist.
            if (dir == null) return null
            if (TextUtils.isEmpty(name)) return dir
            return File(dir, name)
        }

        @JvmStatic
        fun getMode(fragment: Fragment): Int {
            // The argument "sc" is read with a default of 0. The cast throws if the stored value
            // is not an Int.
            return DialogBuilder.getArgument(fragment, "sc", 0) as Int
        }

        @JvmStatic
        @Throws(ReflectiveOperationException::class)
        fun newInstance(type: Class<*>, args: Array<Any?>): Any {
            // The constructor taking as many parameters as given; a non-public class is reached too.
            for (constructor in type.declaredConstructors) {
                // The first declared constructor with a matching parameter count wins, whatever
                // its parameter types are. If the argument types do not fit,
                // Constructor.newInstance throws IllegalArgumentException.
                if (constructor.parameterTypes.size == args.size) {
                    constructor.isAccessible = true
                    return constructor.newInstance(*args)
                }
            }
            // When no constructor takes that many parameters, NoSuchMethodException is thrown,
            // naming the class.
            throw NoSuchMethodException(type.name)
        }

        @JvmStatic
        fun getScreenSize(context: Context): Point {
            // The size is in pixels, taken from the Resources display metrics of the given
            // context.
            val metrics = context.resources.displayMetrics
            return Point(metrics.widthPixels, metrics.heightPixels)
        }

        /**
         * The view is detached only if its parent is a ViewGroup. A null view or a view without a
         * parent is left alone.
         */
        @JvmStatic
        fun removeFromParent(view: View?) {
            (view?.parent as? ViewGroup)?.removeView(view)
        }

        /**
         * The resource is looked up by name and type in the app's own package.
         * Resources.getIdentifier returns 0 when nothing matches.
         */
        @JvmStatic
        fun getIdentifierForPackage(context: Context, name: String, type: String): Int =
            context.resources.getIdentifier(name, type, context.packageName)

        /** Gives the animator its values, duration and interpolator, and returns a new one for the next property. */
        @JvmStatic
        fun animate(animator: ObjectAnimator, values: FloatArray, duration: Long, interpolator: TimeInterpolator): ObjectAnimator {
            // The animator's target and property must already be set. This method only fills in
            // values, timing and curve, and it does not start the animator.
            animator.setFloatValues(*values)
            animator.duration = duration
            animator.interpolator = interpolator
            return ObjectAnimator()
        }

        /** A receiver that is not registered is left as it is. */
        @JvmStatic
        fun unregisterReceiverSafely(context: Context, receiver: BroadcastReceiver?) {
            // The platform throws IllegalArgumentException when the receiver was never registered
            // or was already removed. Catching it makes a second call harmless.
            try {
                if (receiver != null) context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
            }
        }

        /** An ongoing notification on its own channel, opening the given intent. */
        @JvmStatic
        fun buildNotification(context: Context, title: String, subText: String?, intent: PendingIntent,
                              channelId: String, text: String): Notification {
            // Creating a channel whose id already exists updates its name, so each call renames
            // the channel to the current title. The importance stays low.
            NotificationManagerCompat.from(context).createNotificationChannel(
                NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_LOW)
                    .setName(title).build())
            // An ongoing notification cannot be swiped away by the user. This method only builds
            // the notification; the caller posts it.
            return NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.ic_lock)
                .setContentTitle(title).setContentText(text).setSubText(subText)
                .setContentIntent(intent).setOngoing(true).build()
        }

        /** Fades the view out, then takes it out of the layout; a null view is none. */
        @JvmStatic
        fun animateOut(view: View?) {
            // GONE is set only when the fade completes. If the animation is cancelled first, as
            // setHidden does, the end action does not run.
            view?.animate()?.alpha(0f)?.withEndAction { view.visibility = View.GONE }
        }

        /** Shows or hides the view at once. */
        @JvmStatic
        fun setHidden(view: View, hidden: Boolean) {
            // Cancelling stops a running animateOut, so its end action cannot later set the view
            // to GONE over the state set here.
            view.animate().cancel()
            view.alpha = if (hidden) 0f else 1f
            // INVISIBLE keeps the view's space in the layout, unlike the GONE that animateOut
            // sets.
            view.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        }

        /** Puts the new view where the old one was: same parent, place, size and id. */
        @JvmStatic
        fun replaceView(old: View, new: View) {
            // The old view must have a ViewGroup parent, and the new view must not have a parent
            // yet, or addView throws.
            val parent = old.parent as ViewGroup
            val index = parent.indexOfChild(old)
            // Copying the id lets findViewById lookups by that id return the new view, because the
            // old one is removed.
            new.id = old.id
            parent.removeViewAt(index)
            parent.addView(new, index, old.layoutParams)
        }

        /** The lock-screen background that another version's background screen saves. */
        @JvmStatic
        fun getBackgroundFile(context: Context): File = context.getFileStreamPath("WCBQ4wHqHp")

        @JvmStatic
        fun getThemeDimension(context: Context, attr: Int): Float {
            val value = TypedValue()
            // With resolveRefs set to true, references are followed to the final value.
            // getDimension then scales by the unit, so 16dp at density 3 gives 48.
            context.theme.resolveAttribute(attr, value, true)
            return value.getDimension(context.resources.displayMetrics)
        }

        @JvmStatic
        fun getThemeColor(context: Context, attr: Int): Int {
            val value = TypedValue()
            context.theme.resolveAttribute(attr, value, true)
            // A color given as a resource reference is loaded by id, while a literal color in the
            // theme is read from data.
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Float {
            // For example, 8dp at density 2.75 gives 22.0 px.
            return dp * context.resources.displayMetrics.density
        }

        @JvmStatic
        fun dpToPxRounded(context: Context, dp: Float): Int {
            // Math.round rounds half up, so 10.5 px becomes 11.
            return Math.round(dpToPx(context, dp))
        }

        /** Whether the screen is on and takes input. */
        @JvmStatic
        fun isScreenInteractive(context: Context): Boolean {
            return (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
        }

        @JvmStatic
        fun showToast(context: Context, text: String) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }

        /** Per-activity setup: the activity's window draws behind the system bars. */
        @JvmStatic
        fun initAppState(activity: Activity) {
            LockerApp.initialize(activity)
        }

        @JvmStatic
        fun recordException(throwable: Throwable) {
            // The throwable is only written to the log at error level under the tag AppUtils.
            Log.e("AppUtils", "recorded", throwable)
        }

        @JvmStatic
        fun getAppVersionName(context: Context): String {
            return try {
                // A missing package and a null versionName both give an empty string.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
        }

        @JvmStatic
        fun fromHtmlCompat(html: String): CharSequence {
            // Legacy mode separates block elements with blank lines, as Html.fromHtml did before
            // flags existed.
            return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        /** A JSON object from key/value pairs. */
        @JvmStatic
        fun jsonOf(vararg pairs: Any?): JSONObject {
            val json = JSONObject()
            var i = 0
            // Keys sit at even indexes and must be Strings, or the cast throws. An odd trailing
            // key is dropped, so ("a", 1, "b") gives {"a":1}. A repeated key keeps its last value.
            while (i + 1 < pairs.size) {
                json.put(pairs[i] as String, pairs[i + 1])
                i += 2
            }
            return json
        }

        /** Width and height that the view takes when it may be as large as the screen. */
        @JvmStatic
        fun measureView(view: View): IntArray {
            val screen = getScreenSize(view.context)
            // AT_MOST lets the view be smaller than the screen, so a view that wraps its content
            // reports its natural size, capped at the screen.
            view.measure(View.MeasureSpec.makeMeasureSpec(screen.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screen.y, View.MeasureSpec.AT_MOST))
            return intArrayOf(view.measuredWidth, view.measuredHeight)
        }

        /** A horizontal shake of the view by the given distance; the caller starts it. */
        @JvmStatic
        fun shake(view: View, distance: Int): ObjectAnimator {
            val d = distance.toFloat()
            // The view swings left and right with full distance, then half distance, over 400 ms
            // and ends at rest. For example, a distance of 20 gives swings of 20 px that shrink to
            // 10 px.
            return ObjectAnimator.ofFloat(view, "translationX", 0f, -d, d, -d, d, -d / 2, d / 2, 0f)
                .setDuration(400L)
        }

        /** A string resource id or a text, as text. */
        @JvmStatic
        fun resolveCharSequence(context: Context, text: Any?): CharSequence? {
            // An Int is taken as a string resource id, and null gives null. Any other value that
            // is not a CharSequence throws ClassCastException.
            return if (text is Int) context.getText(text) else text as CharSequence?
        }

        /**
         * A screen with a toolbar titled title: layout holds the toolbar and an R.id.content
         * frame, into which content is inflated. The screen fills and handles the toolbar's menu.
         */
        @JvmStatic
        fun inflateToolbarLayout(inflater: LayoutInflater, container: ViewGroup?, layout: Int, content: Int,
                                 title: Any?, screen: AnalyticsScreen): View {
            // The root is inflated without attaching, so the caller adds it. The content, in
            // contrast, is attached straight into the R.id.content frame.
            val view = inflater.inflate(layout, container, false)
            inflater.inflate(content, view.findViewById<ViewGroup>(R.id.content), true)
            // The layout must contain R.id.toolbar, or the !! throws NullPointerException.
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
            toolbar.title = resolveCharSequence(inflater.context, title)
            // The menu is created and then prepared, in the same order an activity uses, before
            // the click listener is attached.
            screen.onCreateMenu(toolbar.menu, SupportMenuInflater(toolbar.context))
            screen.onPrepareMenu(toolbar.menu)
            toolbar.setOnMenuItemClickListener { screen.onMenuItemSelected(it) }
            return view
        }

        /** The layout, inside a scroll view when it may be taller than the screen. */
        @JvmStatic
        fun inflateListLayout(inflater: LayoutInflater, container: ViewGroup?, layout: Int, scroll: Boolean): View {
            // When scroll is set, the layout becomes the only child of the ScrollView.
            // fillViewport stretches a short layout to the scroll view's height, while a tall one
            // scrolls.
            if (!scroll) return inflater.inflate(layout, container, false)
            val scrollView = ScrollView(inflater.context)
            scrollView.isFillViewport = true
            inflater.inflate(layout, scrollView, true)
            return scrollView
        }

        /** Today at the hour, at a random minute. */
        @JvmStatic
        fun randomScheduledMillis(hour: Int, base: Calendar, random: Random): Long {
            // Cloning leaves base untouched. The date stays that of base, so the resulting time
            // may already be in the past.
            val calendar = base.clone() as Calendar
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            // The minute is random in 0 to 59, and seconds and milliseconds are zeroed. For
            // example, hour 9 with nextInt 37 gives 09:37:00.000 on the day of base.
            calendar.set(Calendar.MINUTE, random.nextInt(60))
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }

        /**
         * Two different hours from min to max, neither on the same place of a 12-hour dial as an
         * hour of avoid.
         */
        @JvmStatic
        fun pickRandomPair(min: Int, max: Int, random: Random, avoid: IntArray?): IntArray {
            // An hour h is kept only if no avoided hour has the same value mod 12. For example,
            // avoid [14] removes both 2 and 14 from 0..23.
            val hours = (min..max).filter { h -> avoid == null || avoid.none { it % 12 == h % 12 } }.toMutableList()
            // Removing the first pick before drawing the second guarantees two different hours. If
            // fewer than two hours remain, nextInt receives 0 and throws IllegalArgumentException.
            val first = hours.removeAt(random.nextInt(hours.size))
            return intArrayOf(first, hours[random.nextInt(hours.size)])
        }

        @JvmStatic
        fun getMapValueOrDefault(map: Map<*, *>, key: String, defaultValue: Any?): Any? {
            // containsKey separates a key mapped to null, which returns null, from a missing key,
            // which returns the default.
            return if (map.containsKey(key)) map[key] else defaultValue
        }

        /** The folder of intruder photos. */
        @JvmStatic
        fun getScreenshotDirectory(): String {
            // The folder sits in the shared public Pictures storage, not in app storage. The path
            // is returned whether or not the folder exists.
            return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Intruders").path
        }

        /** The intruder photos, newest first. */
        @JvmStatic
        fun listScreenshotFiles(context: Context): ArrayList<String> {
            // A missing or unreadable folder makes listFiles return null, which gives an empty
            // list. Only regular files ending in lowercase ".jpg" count.
            val files = File(getScreenshotDirectory()).listFiles { f -> f.isFile && f.name.endsWith(".jpg") } ?: arrayOf()
            files.sortByDescending { it.lastModified() }
            return ArrayList(files.map { it.path })
        }

        @JvmStatic
        fun isPermissionGranted(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
            // An empty array counts as all permissions granted.
            return permissions.all { isPermissionGranted(context, it) }
        }

        /** 0 when granted, -1 when it may still be asked for, -200 when the user refused for good. */
        @JvmStatic
        fun checkPermissionState(activity: Activity, permission: String): Int {
            if (isPermissionGranted(activity, permission)) return 0
            // shouldShowRequestPermissionRationale is also false before the first request, so a
            // permission that was never asked for also returns -200.
            return if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) -1 else -200
        }

        @JvmStatic
        fun getReadImagesPermission(): String {
            // From API 33, image reads use the media permission instead of general storage
            // reading.
            return if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_IMAGES" else "android.permission.READ_EXTERNAL_STORAGE"
        }

        /** Tells that permissions are missing, with the way to the app's system settings. */
        @JvmStatic
        fun showPermissionSnackbar(fragment: Fragment, vararg permissions: String) {
            // A fragment without a view shows nothing. The action opens the app's details page in
            // the system settings.
            val view = fragment.view ?: return
            val context = fragment.requireContext()
            Snackbar.make(view, R.string.irq, Snackbar.LENGTH_LONG).setAction(R.string.gok) {
                context.startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.parse("package:" + context.packageName)))
            }.show()
        }

        /** A screen with a toolbar, titled by a string resource or a text, above the layout. */
        @JvmStatic
        fun inflateDefaultToolbarLayout(inflater: LayoutInflater, container: ViewGroup?, layout: Int, title: Any): ViewGroup {
            val screen = LinearLayout(inflater.context)
            screen.orientation = LinearLayout.VERTICAL
            screen.layoutParams = ViewGroup.LayoutParams(-1, -1)
            val toolbar = Toolbar(inflater.context)
            toolbar.title = resolveCharSequence(inflater.context, title)
            // Back goes through the hosting activity. A context that is not an Activity makes the
            // click do nothing.
            toolbar.setNavigationOnClickListener { v -> (v.context as? Activity)?.onBackPressed() }
            screen.addView(toolbar, LinearLayout.LayoutParams(-1, -2))
            // The layout gets height 0 with weight 1, so it fills the space below the wrap-content
            // toolbar.
            screen.addView(inflater.inflate(layout, screen, false), LinearLayout.LayoutParams(-1, 0, 1f))
            return screen
        }

        /** The intruder e-mail list: entries {"e": address, "s": 1 once mail to it bounced}. */
        @JvmStatic
        @Throws(JSONException::class)
        fun loadEntries(context: Context): JSONArray {
            // The same cache file name is used in saveEntries. Because it sits in the cache
            // folder, the system may clear it.
            val file = File(context.cacheDir, "20248691186507166264478445632686")
            if (!file.exists()) return JSONArray()
            val content = readStream(FileInputStream(file))
            if (TextUtils.isEmpty(content)) return JSONArray()
            // The text passes through AppLinks.decode, then Base64, then JSON parsing, in that
            // order. Bad content throws JSONException, or IllegalArgumentException from Base64.
            return JSONArray(String(Base64.decode(AppLinks.decode(content), Base64.DEFAULT)))
        }

        @JvmStatic
        fun saveEntries(context: Context, entries: JSONArray) {
            val text = Base64.encodeToString(entries.toString().toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
            // The whole file is replaced with single-line Base64 of the UTF-8 JSON.
            writeBytes(text.toByteArray(StandardCharsets.UTF_8), File(context.cacheDir, "20248691186507166264478445632686"), false)
        }

        /** The entry of the address, or null. */
        @JvmStatic
        fun findEntryByEmail(entries: JSONArray, email: String): JSONObject? {
            for (i in 0 until entries.length()) {
                val entry = entries.getJSONObject(i)
                // Addresses match ignoring case. The first matching entry is returned, so later
                // duplicates are never reached.
                if (email.equals(entry.optString("e"), ignoreCase = true)) return entry
            }
            return null
        }

        /** The address that the photos go to: the first one that did not bounce. */
        @JvmStatic
        fun getSelectedEmail(entries: JSONArray): String? {
            for (i in 0 until entries.length()) {
                val entry = entries.getJSONObject(i)
                // An entry without "s" counts as 0, meaning the address is usable. The array order
                // decides which usable address wins.
                if (entry.optInt("s", 0) == 0) return entry.optString("e")
            }
            return null
        }

        /** Inflates the layout into the group and returns it. */
        @JvmStatic
        fun inflateChild(group: ViewGroup, layout: Int): View {
            // The parent is passed for its layout params, but the child is not attached during
            // inflation. It is added afterwards as the group's last child.
            val child = LayoutInflater.from(group.context).inflate(layout, group, false)
            group.addView(child)
            return child
        }

        /** The clockwise rotation, in degrees, that the image's EXIF data asks for. */
        @JvmStatic
        fun getImageRotation(context: Context, uri: android.net.Uri): Int {
            return try {
                // Any failure, such as a null stream, a missing file or unreadable EXIF, gives 0,
                // which means no rotation. use closes the stream in every case.
                context.contentResolver.openInputStream(uri).use { stream ->
                    ExifInterface(stream!!).rotationDegrees
                }
            } catch (e: Exception) {
                0
            }
        }

        /** The spinner turns while the image loads. */
        @JvmStatic
        fun showLoadingSpinner(view: View) {
            view.visibility = View.VISIBLE
            // The view turns 360° each second at a steady speed and repeats without end.
            ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
                duration = 1000L
                repeatCount = ObjectAnimator.INFINITE
                interpolator = android.view.animation.LinearInterpolator()
            }.start()
        }

        /** The largest power of two that keeps the decoded size at least the required size. */
        @JvmStatic
        fun calculateInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
            var sampleSize = 1
            // The sample size doubles while halving once more still meets both required sizes. For
            // example, 4000 x 3000 with 1000 x 1000 required gives 2, because 4 would yield 1000 x
            // 750.
            while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2
            }
            return sampleSize
        }
    }
}
