package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.ToggleButton
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.SwapView
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

/**
 * Allows access to the Session view.
 * Contains bindings to the elements in the view; required ones are lateinit, optional ones are nullable.
 * @property xmlRoot The root view of this view.
 * @property topBar The top bar.
 * @property logo The logo.
 * @property schoolSelectorSpace The school selector space.
 * @property back The back button.
 * @property connectivityIndicator The connectivity indicator.
 * @property connectedIndicator The connected indicator.
 * @property mute The mute button container.
 * @property muteImage The mute image.
 * @property muteLabel The mute label.
 * @property home The home button container.
 * @property homeImage The home image.
 * @property homeLabel The home label.
 * @property history The history button container.
 * @property historyImage The history image.
 * @property historyLabel The history label.
 * @property statusWorking The status progress indicator.
 * @property statusLayout The status layout.
 * @property statusText The status text.
 * @property statusButton The status button.
 * @property statusTextSafe The safe status text.
 * @property backButtonMirror A space mirroring the back button.
 * @property viewTitle The view title container.
 * @property header The header.
 * @property subheader The subheader.
 * @property horizontalDivider A horizontal divider.
 * @property collapseLayout The collapse layout container.
 * @property collapseButton The collapse button.
 * @property collapseLabel The collapse label.
 * @property filterBySchoolLayout The filter by school layout.
 * @property verticalDivider2 A vertical divider.
 * @property filter The school filter.
 * @property schools The list of schools.
 * @property bottomBar The bottom navigation bar.
 * @property alertTab The alerts tab.
 * @property boardTab The board tab.
 * @property messagesTab The messages tab.
 * @property unreadIndicator The unread messages indicator.
 * @property mapTab The map tab.
 * @property settingsTab The settings tab.
 * @property verticalDivider A vertical divider.
 * @property content The current view.
 * @property landscapeIndicator The landscape indicator.
 * @property canChangeSchoolFilter The image showing whether the school filter can be changed.
 */
class SessionXml {
	lateinit var xmlRoot: View
	lateinit var topBar: LinearLayout
	var logo: ImageView? = null
	var schoolSelectorSpace: View? = null
	lateinit var back: ImageButton
	lateinit var connectivityIndicator: ImageView
	var connectedIndicator: ImageView? = null
	var home: LinearLayout? = null
	var homeImage: ImageView? = null
	var homeLabel: TextView? = null
	var history: LinearLayout? = null
	var historyImage: ImageView? = null
	var historyLabel: TextView? = null
	lateinit var mute: LinearLayout
	lateinit var muteImage: ImageView
	lateinit var muteLabel: TextView
	lateinit var statusWorking: ViewFlipper
	lateinit var statusLayout: LinearLayout
	lateinit var statusText: TextView
	lateinit var statusButton: ImageView
	var statusTextSafe: TextView? = null
	lateinit var backButtonMirror: Space
	lateinit var viewTitle: LinearLayout
	lateinit var header: TextView
	lateinit var subheader: TextView
	var horizontalDivider: View? = null
	var collapseLayout: FrameLayout? = null
	var filterBySchoolLayout: LinearLayout? = null
	var filter: EditText? = null
	var schools: VerticalRecyclerView? = null
	var collapseButton: ImageButton? = null
	var collapseLabel: ImageView? = null
	var verticalDivider2: View? = null
	lateinit var bottomBar: LinearLayout
	lateinit var alertTab: ToggleButton
	lateinit var boardTab: ToggleButton
	lateinit var messagesTab: ToggleButton
	lateinit var unreadIndicator: View
	lateinit var mapTab: ToggleButton
	lateinit var settingsTab: ToggleButton
	var verticalDivider: View? = null
	lateinit var content: SwapView
	var landscapeIndicator: View? = null
	var canChangeSchoolFilter: ImageView? = null
	fun setup(dependency: ActivityAccess): View {
		// Inflated with no parent and not attached, so the caller must add the returned view to a
		// container itself. Without a parent, the root's layout parameters are not resolved here.
		val view = LayoutInflater.from(dependency.context).inflate(R.layout.session, null, false)
		return setup(view)
	}
	/**
	 * This overload binds a view that is already inflated. Every lateinit property is assigned
	 * only here, so reading one before setup runs throws UninitializedPropertyAccessException.
	 */
	fun setup(view: View): View {
		xmlRoot = view
		// Required elements use !!, so a layout missing one of these ids fails here with a
		// NullPointerException instead of later at first use. The element type is inferred from
		// the property, so a view of a different class under the same id throws
		// ClassCastException.
		topBar = view.findViewById(R.id.topBar)!!
		// Optional elements may be absent from the inflated layout. They then stay null, so every
		// use must be null-safe.
		logo = view.findViewById(R.id.logo)
		schoolSelectorSpace = view.findViewById(R.id.schoolSelectorSpace)
		back = view.findViewById(R.id.back)!!
		connectivityIndicator = view.findViewById(R.id.connectivityIndicator)!!
		connectedIndicator = view.findViewById(R.id.connectedIndicator)
		home = view.findViewById(R.id.home)
		homeImage = view.findViewById(R.id.homeImage)
		homeLabel = view.findViewById(R.id.homeLabel)
		history = view.findViewById(R.id.history)
		historyImage = view.findViewById(R.id.historyImage)
		historyLabel = view.findViewById(R.id.historyLabel)
		mute = view.findViewById(R.id.mute)!!
		muteImage = view.findViewById(R.id.muteImage)!!
		muteLabel = view.findViewById(R.id.muteLabel)!!
		statusWorking = view.findViewById(R.id.statusWorking)!!
		statusLayout = view.findViewById(R.id.statusLayout)!!
		statusText = view.findViewById(R.id.statusText)!!
		statusButton = view.findViewById(R.id.statusButton)!!
		statusTextSafe = view.findViewById(R.id.statusTextSafe)
		backButtonMirror = view.findViewById(R.id.backButtonMirror)!!
		// The id is snake_case while the property is camelCase, so renaming either side does not
		// rename the other.
		viewTitle = view.findViewById(R.id.view_title)!!
		header = view.findViewById(R.id.header)!!
		subheader = view.findViewById(R.id.subheader)!!
		horizontalDivider = view.findViewById(R.id.horizontalDivider)
		collapseLayout = view.findViewById(R.id.collapseLayout)
		// Same naming split as view_title: the id is filter_by_school_layout.
		filterBySchoolLayout = view.findViewById(R.id.filter_by_school_layout)
		filter = view.findViewById(R.id.filter)
		schools = view.findViewById(R.id.schools)
		collapseButton = view.findViewById(R.id.collapseButton)
		collapseLabel = view.findViewById(R.id.collapseLabel)
		verticalDivider2 = view.findViewById(R.id.verticalDivider2)
		bottomBar = view.findViewById(R.id.bottomBar)!!
		alertTab = view.findViewById(R.id.alertTab)!!
		boardTab = view.findViewById(R.id.boardTab)!!
		messagesTab = view.findViewById(R.id.messagesTab)!!
		unreadIndicator = view.findViewById(R.id.unreadIndicator)!!
		mapTab = view.findViewById(R.id.mapTab)!!
		settingsTab = view.findViewById(R.id.settingsTab)!!
		verticalDivider = view.findViewById(R.id.verticalDivider)
		content = view.findViewById(R.id.content)!!
		landscapeIndicator = view.findViewById(R.id.landscapeIndicator)
		canChangeSchoolFilter = view.findViewById(R.id.canChangeSchoolFilter)
		// Runs only after all bindings are set, and only when the filter exists in this layout.
		// Passing false keeps the filter from being given focus at startup.
		filter?.apply { setFocusAtStartup(false) }

		// The same view that was passed in is returned, so both overloads hand back the root that
		// xmlRoot now holds.
		return view
	}
}
