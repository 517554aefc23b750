// Library internals that R8 had merged into app/util/AppUtils.kt, set aside: the real
// androidx lifecycle, WorkManager, customview and ExoPlayer hold them. Not compiled.

package app.util

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.SavedStateHandleAttacher
import androidx.lifecycle.SavedStateHandlesProvider
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.MotionPhotoDescription
import broadcast.LocalBroadcasts
import container.ContainerItem
import drag.DragHelper
import dragcallback.ViewDragCallback
import extras.ViewModelKeys
import handles.HandleFactory
import immutables.ArrayUtils
import immutables.EmptyMetadataList
import immutables.MetadataLists
import preconditions.CollectPreconditions
import raldezo.events.DispatchReceiver
import savedstate.SavedStateRegistryOwner
import threading.ThreadLimiter
import transitions.ViewTransitions
import viewmodel.CreationExtras
import viewmodel.InitializerViewModelFactory
import viewmodel.ViewModelInitializer
import viewutil.ViewUtils
import xml.XmlPullParserUtils
import xmp.XmpExceptions
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Drag callback that reports no drag range on either axis and ignores edge drags, drag end and
 * capture. Subclasses must decide capture, clamp positions and handle state, position and release.
 * The companion holds the keys and helpers for creating a SavedStateHandle and the XMP motion
 * photo parser.
 */
abstract class AppUtilsLibraryCopies : ViewDragCallback {

    /**
     * A subclass that needs drags along either axis must override these, since the defaults report
     * no range for any view.
     */
    override fun getHorizontalDragRange(view: View): Int {
        return 0
    }

    override fun getVerticalDragRange(): Int {
        return 0
    }

    override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {}

    override fun onDragEnd() {}

    override fun onViewCaptured(pointerId: Int, view: View) {}

    /**
     * Abstract, so every subclass decides which views may be captured for a given pointer.
     */
    abstract override fun tryCaptureView(pointerId: Int, view: View): Boolean

    abstract override fun clampHorizontal(view: View, left: Int): Int

    abstract override fun clampVertical(view: View, top: Int): Int

    abstract override fun onDragStateChanged(state: Int)

    abstract override fun onViewPositionChanged(view: View, left: Int, top: Int)

    abstract override fun onViewReleased(view: View, xVelocity: Float, yVelocity: Float)

    companion object {

        // createSavedStateHandle finds the owners and default arguments in the extras map by these
        // instances, so whoever fills the extras must use these same objects.
        @JvmField
        val savedStateRegistryOwnerKey = ViewModelKeys()

        @JvmField
        val viewModelStoreOwnerKey = ViewModelKeys()

        @JvmField
        val defaultArgsKey = ViewModelKeys()

        // Both the Camera and GCamera namespaces are accepted, for the MotionPhoto and MicroVideo
        // names alike, and they are searched in this order.
        @JvmField
        val motionPhotoFlagNames = arrayOf("Camera:MotionPhoto", "GCamera:MotionPhoto", "Camera:MicroVideo",
            "GCamera:MicroVideo")

        // These follow the same order as the flags; parseMotionPhotoXmp reads only the first of
        // them present on a description.
        @JvmField
        val presentationTimestampNames = arrayOf("Camera:MotionPhotoPresentationTimestampUs",
            "GCamera:MotionPhotoPresentationTimestampUs", "Camera:MicroVideoPresentationTimestampUs",
            "GCamera:MicroVideoPresentationTimestampUs")

        // A MicroVideo offset alone yields a fixed two-item list, a JPEG image and then an MP4
        // video.
        @JvmField
        val microVideoOffsetNames = arrayOf("Camera:MicroVideoOffset", "GCamera:MicroVideoOffset")

        @JvmField
        val threadLimiter = ThreadLimiter(2)

        @JvmField
        val leftDragHelper = DragHelper(3, 0)

        @JvmField
        val rightDragHelper = DragHelper(5, 0)

        // Returns the SavedStateHandle for the extras' view model key, creating it on the first
        // request and reusing it afterwards. A missing registry owner, store owner or key each
        // throws IllegalArgumentException, while the default-arguments Bundle may be absent.
        @JvmStatic
        fun createSavedStateHandle(extras: CreationExtras): SavedStateHandle {
            // Each required lookup is a cast, so a value of the wrong type under a key throws
            // ClassCastException.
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
            // The map comes from the store owner's SavedStateHandlesVM, looked up under a fixed
            // key.
            val handles = getSavedStateHandlesVM(storeOwner).handles
            var handle = handles[key] as SavedStateHandle?
            if (handle == null) {
                // Restore the provider's saved state once, then take the entry for this key out of it
                if (!provider.restored) {
                    // consumeRestoredStateForKey hands the saved bundle out only once, so the
                    // restored flag keeps later calls from asking again.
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
                    // For example, with saved entries for "a" and "b", the call for "a" leaves
                    // only "b", and the later call for "b" empties the bundle and sets it to null
                    // here.
                    provider.restoredState = null
                }
                // restored is null when this key had no saved entry or nothing was saved at all.
                handle = HandleFactory.createHandle(restored, defaultArgs)
                // Cached in the shared view model, so every later call with the same key returns
                // this same handle instead of restoring again.
                handles[key] = handle
            }
            return handle
        }

        // Call this while the owner is INITIALIZED or CREATED and before any
        // createSavedStateHandle, which otherwise throws IllegalStateException.
        @JvmStatic
        fun enableSavedStateHandles(owner: SavedStateRegistryOwner) {
            // The cast requires the owner's lifecycle to be a LifecycleRegistry; any other kind
            // throws ClassCastException.
            val state = (owner.lifecycle as LifecycleRegistry).currentState
            // Throws IllegalArgumentException once the owner's lifecycle has moved past CREATED.
            require(state == Lifecycle.State.INITIALIZED || state == Lifecycle.State.CREATED)
            // Skipped when the registry already returns a handles provider, so repeated calls
            // don't register a second one under the same key.
            if (owner.savedStateRegistry.getHandlesProvider() == null) {
                // The owner must also be a ViewModelStoreOwner, or this cast throws
                // ClassCastException.
                val provider = SavedStateHandlesProvider(owner.savedStateRegistry, owner as ViewModelStoreOwner)
                // This key must match the one consumed in createSavedStateHandle, or restored
                // state is never found.
                owner.savedStateRegistry.registerSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider", provider)
                owner.lifecycle.addObserver(SavedStateHandleAttacher(provider))
            }
        }

        // Only the record's id and generation go into the key.
        @JvmStatic
        fun toTaskKey(record: TaskRecord): TaskKey {
            return TaskKey(record.id, record.generation)
        }

        // The factory is built anew on each call, and its one initializer makes a
        // SavedStateHandlesVM. The lookup uses a fixed key in the owner's store.
        @JvmStatic
        fun getSavedStateHandlesVM(owner: ViewModelStoreOwner): SavedStateHandlesVM {
            val initializers = arrayListOf(ViewModelInitializer(SavedStateHandlesVM::class.java))
            val factory = InitializerViewModelFactory(*initializers.toTypedArray())
            return ModelProvider(owner, factory)
                .get(SavedStateHandlesVM::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM") as SavedStateHandlesVM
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
            // For example, a description with Camera:MotionPhoto="1",
            // Camera:MotionPhotoPresentationTimestampUs="-1" and Camera:MicroVideoOffset="1000"
            // keeps the no-timestamp value and yields image/jpeg at 0 and video/mp4 with length
            // 1000.
            do {
                parser.next()
                if (XmlPullParserUtils.isStartTag(parser, "rdf:Description")) {
                    // A description with none of the flag attributes keeps this false and so also
                    // returns null.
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
                        // A non-numeric timestamp throws NumberFormatException.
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
                        // A non-numeric offset throws NumberFormatException out of the parser.
                        val offset = java.lang.Long.parseLong(value)
                        // The image item starts at 0, and the offset is stored as the video item's
                        // length.
                        val entries = arrayOf<Any?>(ContainerItem("image/jpeg", 0L, 0L), ContainerItem("video/mp4", offset, 0L))
                        // checkElementsNotNull throws only for a null entry, which these two
                        // literal items never are.
                        CollectPreconditions.checkElementsNotNull(entries)
                        items = MetadataLists.fromArray(2, entries)
                        break
                    }
                    // This is set only after the description passed the flag check; when several
                    // descriptions appear, the last one's value is kept.
                    presentationTimestampUs = timestampUs
                } else {
                    val prefix: String
                    val itemPrefix: String
                    // Container directories use Item attributes and GContainer directories use
                    // GContainerItem ones; parseContainerItems builds attribute names from these
                    // prefixes.
                    if (XmlPullParserUtils.isStartTag(parser, "Container:Directory")) {
                        prefix = "Container"
                        itemPrefix = "Item"
                    } else {
                        if (!XmlPullParserUtils.isStartTag(parser, "GContainer:Directory")) {
                            // In a do-while, continue jumps to the x:xmpmeta end-tag check, so any
                            // other event just advances the walk.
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
            // With only a container directory and no description, the timestamp stays at the
            // no-timestamp value.
            return MotionPhotoDescription(presentationTimestampUs, items)
        }

        // Collects each item start tag up to the directory's end tag, in document order, and
        // ignores all other events in between.
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseContainerItems(parser: XmlPullParser, prefix: String, itemPrefix: String): EmptyMetadataList {
            // Starts with room for 4 items and grows when the fifth arrives.
            CollectPreconditions.checkNonnegative(4, "initialCapacity")
            var entries = arrayOfNulls<Any>(4)
            // For example, prefix GContainer and itemPrefix GContainerItem give the tags
            // GContainer:Item and GContainer:Directory and attributes such as GContainerItem:Mime.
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
                    // When the array is full, it is copied into one of the size
                    // ArrayUtils.expandedCapacity returns; unused slots stay null.
                    if (entries.size < newSize) {
                        entries = entries.copyOf(ArrayUtils.expandedCapacity(entries.size, newSize))
                    }
                    entries[size] = item
                    size = newSize
                }
            } while (!XmlPullParserUtils.isEndTag(parser, directoryTag))
            // size tells fromArray how many leading slots hold items; for example, 3 items leave
            // size 3 with the fourth slot null.
            return MetadataLists.fromArray(size, entries)
        }

    }
}
