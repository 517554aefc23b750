package app.util

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.content.Context
import android.content.IntentFilter
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.SavedStateHandleAttacher
import androidx.lifecycle.SavedStateHandlesProvider
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.MotionPhotoDescription
import ads.AdBaseActivity
import ads.AdsManager
import broadcast.LocalBroadcasts
import container.ContainerItem
import drag.DragHelper
import dragcallback.ViewDragCallback
import extras.ViewModelKeys
import handles.HandleFactory
import immutables.ArrayUtils
import immutables.EmptyMetadataList
import immutables.MetadataLists
import intruder.IntruderCaptureThread
import links.AppLinks
import listeners.ClickListener
import preconditions.CollectPreconditions
import raldezo.events.DispatchReceiver
import raldezo.gesture.R
import savedstate.SavedStateRegistryOwner
import threading.ThreadLimiter
import transitions.ViewTransitions
import ui.picker.PersonalizedAdsFragment
import viewmodel.CreationExtras
import viewmodel.InitializerViewModelFactory
import viewmodel.ViewModelInitializer
import views.TaskExecutorBase
import viewutil.ViewUtils
import xml.XmlPullParserUtils
import xmp.XmpExceptions
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.StringReader
import java.nio.charset.StandardCharsets
import java.util.Random
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

abstract class AppUtils : ViewDragCallback {

    override fun getHorizontalDragRange(view: View): Int {
        return 0
    }

    override fun getVerticalDragRange(): Int {
        return 0
    }

    override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {}

    override fun onDragEnd() {}

    override fun onViewCaptured(pointerId: Int, view: View) {}

    abstract override fun tryCaptureView(pointerId: Int, view: View): Boolean

    abstract override fun clampHorizontal(view: View, left: Int): Int

    abstract override fun clampVertical(view: View, top: Int): Int

    abstract override fun onDragStateChanged(state: Int)

    abstract override fun onViewPositionChanged(view: View, left: Int, top: Int)

    abstract override fun onViewReleased(view: View, xVelocity: Float, yVelocity: Float)

    companion object {

        @JvmField
        var intruderThread: IntruderCaptureThread? = null

        @JvmField
        val savedStateRegistryOwnerKey = ViewModelKeys()

        @JvmField
        val viewModelStoreOwnerKey = ViewModelKeys()

        @JvmField
        val defaultArgsKey = ViewModelKeys()

        @JvmField
        val motionPhotoFlagNames = arrayOf("Camera:MotionPhoto", "GCamera:MotionPhoto", "Camera:MicroVideo",
            "GCamera:MicroVideo")

        @JvmField
        val presentationTimestampNames = arrayOf("Camera:MotionPhotoPresentationTimestampUs",
            "GCamera:MotionPhotoPresentationTimestampUs", "Camera:MicroVideoPresentationTimestampUs",
            "GCamera:MicroVideoPresentationTimestampUs")

        @JvmField
        val microVideoOffsetNames = arrayOf("Camera:MicroVideoOffset", "GCamera:MicroVideoOffset")

        @JvmField
        val threadLimiter = ThreadLimiter(2)

        @JvmField
        val leftDragHelper = DragHelper(3, 0)

        @JvmField
        val rightDragHelper = DragHelper(5, 0)

        @JvmStatic
        fun buildUnsplashUrl(query: String?, orientation: String?): String {
            val builder = StringBuilder("https://api.unsplash.com/")
            // An empty or null query uses the listing endpoint instead of search.
            builder.append(if (TextUtils.isEmpty(query)) "photos" else "search/photos")
            builder.append("?client_id=")
            builder.append(AppLinks.deobfuscate(5, "xWxo9wzXvmfOv_dHnvM6q6fM0ZADZyT12K9cZHYid4I"))
            builder.append("&per_page=30")
            if (!TextUtils.isEmpty(query)) {
                builder.append("&query=")
                builder.append(query)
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
            val count = values.size / 2
            val frames = Array<Keyframe>(count) { index ->
                val offset = index * 2
                val frame = Keyframe.ofFloat(values[offset], values[offset + 1])
                if (index == count - 1 && interpolator != null) {
                    frame.interpolator = interpolator
                }
                frame
            }
            return PropertyValuesHolder.ofKeyframe(property, *frames)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readString(stream: InputStream?): String? {
            // A null stream gives null without throwing. Otherwise the stream is always closed,
            // even if a read fails, and the bytes are decoded as UTF-8.
            if (stream == null) return null
            try {
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(2048)
                var read = stream.read(buffer)
                while (read != -1) {
                    output.write(buffer, 0, read)
                    read = stream.read(buffer)
                }
                return String(output.toByteArray(), StandardCharsets.UTF_8)
            } finally {
                closeQuietly(stream)
            }
        }

        @JvmStatic
        fun registerLocalReceiver(context: Context, receiver: DispatchReceiver, vararg actions: String) {
            LocalBroadcasts.getInstance(context).registerReceiver(receiver, createFilter(*actions))
        }

        /**
         * The group's size, or the screen size while the group is not laid out yet.
         */
        @JvmStatic
        fun getSize(group: ViewGroup): Size {
            var width = group.width
            var height = group.height
            if (width == 0 || height == 0) {
                val point: Point = ViewUtils.getScreenSize(group.context)
                width = point.x
                height = point.y
            }
            return Size(width, height)
        }

        @JvmStatic
        fun slideAnimator(gravity: Int, group: ViewGroup): ObjectAnimator {
            val target = slideTarget(gravity, group)
            // Fades to 0.618 while moving the full distance in 500 ms.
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
        fun writeBytesToFile(data: ByteArray, file: File?, append: Boolean) {
            // Returns silently when the file is null or its parent directory cannot be created.
            // Write errors still propagate, but close errors are swallowed.
            if (null == file) return
            val parent = file.parentFile
            if (null == parent || (!parent.exists() && !parent.mkdirs())) return
            var fos: OutputStream? = null
            try {
                fos = FileOutputStream(file, append)
                fos.write(data)
            } finally {
                closeQuietly(fos)
            }
        }

        @JvmStatic
        fun flyAnimator(gravity: Int, group: ViewGroup): ObjectAnimator {
            val size = getSize(group)
            // The pivot is put on the edge opposite the direction of travel, so the group shrinks
            // towards the edge it leaves from. The pivot stays changed on the group after the
            // animation.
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
            group.pivotY = size.height * 0.5f
            val animator = ObjectAnimator.ofPropertyValuesHolder(group,
                keyframes("alpha", null, 0.0f, 1.0f, 1.0f, 0.382f), keyframes("scaleX", null, 0.0f, 1.0f, 1.0f, 0.382f),
                keyframes("scaleY", null, 0.0f, 1.0f, 1.0f, 0.382f),
                keyframes("translationX", AnticipateInterpolator(), 0.0f, 0.0f, 1.0f, distance.toFloat())).setDuration(600L)
            // The overall decelerate timing is applied on top of the anticipate curve on the last
            // translation segment, so the group first pulls back and then flies out.
            animator.interpolator = DecelerateInterpolator()
            return animator
        }

        @JvmStatic
        fun updatePersonalizedAdsCard() {
            val ctx: AdBaseActivity? = AdsManager.instance.fragmentHolder
            if (ctx == null || ctx.isDestroyed) return
            // Set before the fragment checks, so it is set even when the top fragment is not the
            // ads fragment.
            ctx.backPressHandled = true
            val lastFrag = FragmentHelper.findForwardFragment(ctx)
            if (lastFrag !is PersonalizedAdsFragment) return
            val view = lastFrag.view ?: return

            val lst = view.findViewById<ViewGroup>(android.R.id.list)
            // Throws if the list's first child is not a LinearLayout.
            val container = lst.getChildAt(0) as LinearLayout
            val child: View? = container.getChildAt(0)
            // The tags "_0" and "_cm" must match those set by findOrCreateCard and addPrivacyCard.
            val card: CardView? = if (child is CardView && "_0" == child.tag) child else null
            val personalizeView: View? = card?.findViewWithTag("_cm")

            val consentHandler = AdsManager.instance.consentHandler
            // A missing consent handler is treated as permission, so the privacy row is removed.
            if (consentHandler == null || consentHandler.canShowPersonalizedAds(ctx)) {
                if (personalizeView != null) {
                    // Started before the views change, so the removal or insertion animates.
                    ViewTransitions.beginDelayedTransition(container, null)
                    val parent = personalizeView.parent as ViewGroup
                    // When the row is its parent's only child, the wrapper itself is removed so no
                    // empty wrapper is left behind.
                    ViewUtils.removeFromParent(if (parent.childCount == 1) parent.parent as View else personalizeView)
                }
            } else if (personalizeView == null) {
                ViewTransitions.beginDelayedTransition(container, null)
                addPrivacyCard(ctx, container)
            }
        }

        @JvmStatic
        fun createFilter(vararg actions: String): IntentFilter {
            val filter = IntentFilter()
            for (action in actions) {
                filter.addAction(action)
            }
            // Int.MAX_VALUE puts these receivers ahead of any others matching the same actions.
            filter.priority = Int.MAX_VALUE
            return filter
        }

        @JvmStatic
        fun addPrivacyCard(ctx: AdBaseActivity, container: LinearLayout) {
            // The row is tagged "_cm" at index 0 of the card's first child;
            // updatePersonalizedAdsCard finds it by that tag.
            TaskExecutorBase.createView("title", "We value your privacy", "parent", findOrCreateCard(container).getChildAt(0),
                "index", 0, "tag", "_cm", "click", ClickListener(ctx, 5))
        }

        @JvmStatic
        fun zoomSlideAnimator(gravity: Int, group: ViewGroup): ObjectAnimator {
            val target = slideTarget(gravity, group)
            return ObjectAnimator.ofPropertyValuesHolder(group, keyframes("alpha", null, 0.0f, 1.0f, 0.3f, 0.618f),
                keyframes("scaleX", null, 0.0f, 1.0f, 0.3f, 0.618f), keyframes("scaleY", null, 0.0f, 1.0f, 0.3f, 0.618f),
                keyframes(target.first, null, 0.0f, 0.0f, 0.7f, 0.0f, 1.0f, target.second * 0.809f))
                .setDuration(600L)
        }

        @JvmStatic
        fun bounceSlideAnimator(gravity: Int, group: ViewGroup): ObjectAnimator {
            val target = slideTarget(gravity, group)
            // Same path as zoomSlideAnimator, but the scale segments bounce and the run lasts 900
            // ms.
            return ObjectAnimator.ofPropertyValuesHolder(group, keyframes("alpha", null, 0.0f, 1.0f, 0.4f, 0.618f),
                keyframes("scaleX", BounceInterpolator(), 0.0f, 1.0f, 0.4f, 0.618f),
                keyframes("scaleY", BounceInterpolator(), 0.0f, 1.0f, 0.4f, 0.618f),
                keyframes(target.first, null, 0.0f, 0.0f, 0.7f, 0.0f, 1.0f, target.second * 0.809f))
                .setDuration(900L)
        }

        // Catches every Throwable from close, errors included.
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: Throwable) {
                }
            }
        }

        @JvmStatic
        fun createAnimator(group: ViewGroup, name: String): ObjectAnimator? {
            // An unknown name returns null instead of throwing.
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
                    val animator = ObjectAnimator.ofPropertyValuesHolder(group,
                        keyframes("alpha", null, 0.0f, 1.0f, 1.0f, 0.618f), keyframes("scaleX", null, 0.0f, 1.0f, 1.0f, 0.618f),
                        keyframes("scaleY", null, 0.0f, 1.0f, 1.0f, 0.618f)).setDuration(600L)
                    animator.interpolator = BounceInterpolator()
                    animator
                }
                "d2" -> bounceSlideAnimator(48, group)
                "d3" -> bounceSlideAnimator(80, group)
                "d4" -> bounceSlideAnimator(3, group)
                "d5" -> bounceSlideAnimator(5, group)
                "e1" -> {
                    val size = getSize(group)
                    // Camera distance scales with density times the larger side, for example 3 ×
                    // 2340 = 7020, so the 90° turn does not distort too close to the viewer.
                    group.cameraDistance = group.resources.displayMetrics.density *
                        Math.max(size.width, size.height)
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
        fun createSavedStateHandle(extras: CreationExtras): SavedStateHandle {
            val map = extras.map
            val owner = map[savedStateRegistryOwnerKey] as SavedStateRegistryOwner?
                ?: throw IllegalArgumentException("CreationExtras must have a value by `SAVED_STATE_REGISTRY_OWNER_KEY`")
            val storeOwner = map[viewModelStoreOwnerKey] as ViewModelStoreOwner?
                ?: throw IllegalArgumentException("CreationExtras must have a value by `VIEW_MODEL_STORE_OWNER_KEY`")
            val defaultArgs = map[defaultArgsKey] as Bundle?
            val key = map[ViewModelKeys.viewModelKey] as String?
                ?: throw IllegalArgumentException("CreationExtras must have a value by `VIEW_MODEL_KEY`")
            // The provider exists only after enableSavedStateHandles ran on this owner; without it
            // there is nowhere to restore from, so this fails fast.
            val provider = owner.savedStateRegistry.getHandlesProvider() as? SavedStateHandlesProvider
                ?: throw IllegalStateException("enableSavedStateHandles() wasn't called prior to createSavedStateHandle() call")
            val handles = getSavedStateHandlesVM(storeOwner).handles
            var handle = handles[key] as SavedStateHandle?
            if (handle == null) {
                // Restore the provider's saved state once, then take the entry for this key out of it
                if (!provider.restored) {
                    provider.restoredState = provider.savedStateRegistry
                        .consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider")
                    provider.restored = true
                    provider.viewModel.value
                }
                // The entry for this key is removed after being read, so a later handle created
                // for the same key starts from the default arguments instead of stale restored
                // state.
                val restored = provider.restoredState?.getBundle(key)
                provider.restoredState?.remove(key)
                // Once every key has taken its entry, the emptied bundle is dropped.
                if (provider.restoredState?.isEmpty == true) {
                    provider.restoredState = null
                }
                handle = HandleFactory.createHandle(restored, defaultArgs)
                // Cached in the shared view model, so every later call with the same key returns
                // this same handle instead of restoring again.
                handles[key] = handle
            }
            return handle
        }

        @JvmStatic
        fun findOrCreateCard(container: LinearLayout): CardView {
            val view: View? = container.getChildAt(0)
            // An existing card is reused only when it is the first child and is tagged "_0";
            // otherwise a new one is inserted at index 0.
            var card: CardView? = if (view is CardView && "_0" == view.tag) view else null
            if (null == card) {
                card = TaskExecutorBase.createCard(container.context)
                card.tag = "_0"
                container.addView(card, 0)
                // top margin
                (card.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    ViewUtils.getThemeDimension(container.context, R.attr.listPreferredItemPaddingStart).toInt()
            }
            return card
        }

        @JvmStatic
        fun enableSavedStateHandles(owner: SavedStateRegistryOwner) {
            val state = (owner.lifecycle as LifecycleRegistry).currentState
            // Throws IllegalArgumentException once the owner's lifecycle has moved past CREATED.
            require(state == Lifecycle.State.INITIALIZED || state == Lifecycle.State.CREATED)
            // Skipped when the registry already returns a handles provider, so repeated calls
            // don't register a second one under the same key.
            if (owner.savedStateRegistry.getHandlesProvider() == null) {
                val provider = SavedStateHandlesProvider(owner.savedStateRegistry, owner as ViewModelStoreOwner)
                // This key must match the one consumed in createSavedStateHandle, or restored
                // state is never found.
                owner.savedStateRegistry.registerSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider", provider)
                owner.lifecycle.addObserver(SavedStateHandleAttacher(provider))
            }
        }

        @JvmStatic
        fun childFile(dir: File?, name: String?): File? {
            if (dir == null) return null
            // A null or empty name returns the directory itself.
            if (TextUtils.isEmpty(name)) return dir
            return File(dir, name)
        }

        @JvmStatic
        fun toTaskKey(record: TaskRecord): TaskKey {
            return TaskKey(record.id, record.generation)
        }

        @JvmStatic
        fun getSavedStateHandlesVM(owner: ViewModelStoreOwner): SavedStateHandlesVM {
            val initializers = arrayListOf(ViewModelInitializer(SavedStateHandlesVM::class.java))
            val factory = InitializerViewModelFactory(*initializers.toTypedArray())
            return ModelProvider(owner, factory)
                .get(SavedStateHandlesVM::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM") as SavedStateHandlesVM
        }

        @JvmStatic
        fun readScArgument(fragment: Fragment): Int {
            // Defaults to 0; the cast throws if the stored value is not an Int.
            return FragmentHelper.getArgument(fragment, "sc", 0) as Int
        }

        /**
         * Reads the motion photo description from XMP metadata, or returns null if it is not a motion photo.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseMotionPhotoXmp(xmp: String): MotionPhotoDescription? {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(StringReader(xmp))
            // The first event must be the x:xmpmeta start tag; otherwise the metadata is reported
            // malformed.
            parser.next()
            if (!XmlPullParserUtils.isStartTag(parser, "x:xmpmeta")) {
                throw XmpExceptions.createMalformed("Couldn't find xmp metadata", null)
            }
            var items: EmptyMetadataList = EmptyMetadataList.EMPTY
            // Long.MIN_VALUE + 1 is kept as the "no timestamp" value when no attribute supplies
            // one.
            var presentationTimestampUs = -9223372036854775807L
            do {
                parser.next()
                if (XmlPullParserUtils.isStartTag(parser, "rdf:Description")) {
                    var isMotionPhoto = false
                    // The first flag attribute present decides. Any value but 1 returns null at
                    // once, even if a container directory follows, and a non-numeric value throws
                    // NumberFormatException.
                    for (name in motionPhotoFlagNames) {
                        val value = XmlPullParserUtils.getAttributeValue(parser, name) ?: continue
                        isMotionPhoto = Integer.parseInt(value) == 1
                        break
                    }
                    if (!isMotionPhoto) {
                        return null
                    }
                    var timestampUs = -9223372036854775807L
                    for (name in presentationTimestampNames) {
                        val value = XmlPullParserUtils.getAttributeValue(parser, name) ?: continue
                        val parsed = java.lang.Long.parseLong(value)
                        // A timestamp of -1 leaves the "no timestamp" value in place.
                        if (parsed != -1L) {
                            timestampUs = parsed
                        }
                        break
                    }
                    // Reset first, so a description without an offset clears any earlier container
                    // items.
                    items = EmptyMetadataList.EMPTY
                    for (name in microVideoOffsetNames) {
                        val value = XmlPullParserUtils.getAttributeValue(parser, name) ?: continue
                        val offset = java.lang.Long.parseLong(value)
                        // The image item starts at 0, and the offset is stored as the video item's
                        // length.
                        val entries = arrayOf<Any?>(ContainerItem("image/jpeg", 0L, 0L), ContainerItem("video/mp4", offset, 0L))
                        CollectPreconditions.checkElementsNotNull(entries)
                        items = MetadataLists.fromArray(2, entries)
                        break
                    }
                    presentationTimestampUs = timestampUs
                } else {
                    val prefix: String
                    val itemPrefix: String
                    if (XmlPullParserUtils.isStartTag(parser, "Container:Directory")) {
                        prefix = "Container"
                        itemPrefix = "Item"
                    } else {
                        if (!XmlPullParserUtils.isStartTag(parser, "GContainer:Directory")) {
                            continue
                        }
                        prefix = "GContainer"
                        itemPrefix = "GContainerItem"
                    }
                    // A later container directory replaces items taken from a description.
                    items = parseContainerItems(parser, prefix, itemPrefix)
                }
            } while (!XmlPullParserUtils.isEndTag(parser, "x:xmpmeta"))
            // Without any items the photo is not treated as a motion photo.
            if (items.isEmpty()) {
                return null
            }
            return MotionPhotoDescription(presentationTimestampUs, items)
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseContainerItems(parser: XmlPullParser, prefix: String, itemPrefix: String): EmptyMetadataList {
            // Starts with room for 4 items and grows when the fifth arrives.
            CollectPreconditions.checkNonnegative(4, "initialCapacity")
            var entries = arrayOfNulls<Any>(4)
            val itemTag = prefix + ":Item"
            val directoryTag = prefix + ":Directory"
            var size = 0
            do {
                parser.next()
                if (XmlPullParserUtils.isStartTag(parser, itemTag)) {
                    val mimeName = itemPrefix + ":Mime"
                    val semanticName = itemPrefix + ":Semantic"
                    val lengthName = itemPrefix + ":Length"
                    val paddingName = itemPrefix + ":Padding"
                    val mime = XmlPullParserUtils.getAttributeValue(parser, mimeName)
                    val semantic = XmlPullParserUtils.getAttributeValue(parser, semanticName)
                    val length = XmlPullParserUtils.getAttributeValue(parser, lengthName)
                    val padding = XmlPullParserUtils.getAttributeValue(parser, paddingName)
                    // An item missing Mime or Semantic discards the whole list, and the rest of
                    // the directory is not read.
                    if (mime == null || semantic == null) {
                        return EmptyMetadataList.EMPTY
                    }
                    // A missing Length or Padding counts as 0; a non-numeric value throws
                    // NumberFormatException.
                    val item = ContainerItem(mime, if (length != null) java.lang.Long.parseLong(length) else 0L,
                        if (padding != null) java.lang.Long.parseLong(padding) else 0L)
                    val newSize = size + 1
                    if (entries.size < newSize) {
                        entries = entries.copyOf(ArrayUtils.expandedCapacity(entries.size, newSize))
                    }
                    entries[size] = item
                    size = newSize
                }
            } while (!XmlPullParserUtils.isEndTag(parser, directoryTag))
            return MetadataLists.fromArray(size, entries)
        }
    }
}
