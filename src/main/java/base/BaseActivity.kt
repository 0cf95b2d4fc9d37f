/*
 * Base screen class. Its onCreate ties a concrete subclass's layout to that subclass's binding
 * class by reflection and runs the subclass hooks in a fixed order, so initView and initData can
 * already use binding. It also owns at most one blocking loading dialog at a time, shown and
 * closed through showLoading and dismissLoading.
 */
package base

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType
import toolbar.ToolbarConfig

/**
 * Base of the SDK's screens. onCreate applies fullscreen and the toolbar config, sets the layout
 * and binds it to DB through the binding class's static bind(View), then calls initView and initData.
 */
abstract class BaseActivity<VM : ViewModel, DB : Any> : ComponentActivity() {

    /**
     * This is assigned in onCreate before initView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DB

    private var loading: AlertDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun getToolbarConfig(): ToolbarConfig?

    abstract fun isFullscreen(): Boolean

    open fun initView(savedInstanceState: Bundle?) {
    }

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFullscreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        getToolbarConfig()?.let { title = it.title }
        setContentView(getLayoutId())
        // The first child of android.R.id.content is the root that setContentView just inflated,
        // which is the view bind expects.
        val root = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // DB is the second type argument that the concrete screen gives this class.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        // This requires the screen to extend BaseActivity directly, with DB a class that has a
        // static bind(View). Otherwise the cast or getMethod throws during onCreate.
        @Suppress("UNCHECKED_CAST")
        binding = bindingClass.getMethod("bind", View::class.java).invoke(null, root) as DB
        initView(savedInstanceState)
        initData()
    }

    fun showLoading(message: String) {
        // Dismissing first keeps at most one dialog. Because the dialog is not cancelable, the
        // back key can't close it, and only dismissLoading does.
        dismissLoading()
        loading = AlertDialog.Builder(this).setMessage(message).setCancelable(false).show()
    }

    fun dismissLoading() {
        loading?.dismiss()
        loading = null
    }
}
