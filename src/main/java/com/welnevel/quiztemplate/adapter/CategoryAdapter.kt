/*
 * Binds a list of categories to RecyclerView rows, inflating category_item rows when level is 0
 * and subcategory_item rows for any other level. Each bound row shows the category image and a
 * progress bar. The bar counts answered questions across the category's subcategories, or across
 * its own questions when it has none. A corner marker appears once every counted question is
 * answered. A row click passes the row position to clickListener, so the caller maps it back into
 * categoryList.
 */
package com.welnevel.quiztemplate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.domain.question.Question

class CategoryAdapter(private val level: Int, var categoryList: List<Category>, private val clickListener: ((Int) -> Unit)) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (level == 0) {
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false))
        } else {
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.subcategory_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categoryList[position]

        Config.getImage(category.image, holder.image)

        // collect the questions of all subcategories, or the category's own questions
        val questionList = if (category.subcategoryList.isNotEmpty()) {
            val subQuestionList = mutableListOf<Question>()
            for (subCategory in category.subcategoryList) {
                subQuestionList.addAll(subCategory.questionList)
            }
            subQuestionList
        } else {
            category.questionList
        }

        // Example: subcategories with 4, 5 and 2 questions give a max of 11; if 7 of them have a
        // givenAnswer, progress is 7 and the corner stays hidden.
        holder.progressBar.max = questionList.size
        val progress = questionList.filter { it.givenAnswer != null }.size
        holder.progressBar.progress = progress
        // An empty question list gives 0 == 0, so the corner is shown. Holders are recycled, so
        // it is hidden otherwise.
        if (progress == questionList.size) {
            holder.corner.visibility = View.VISIBLE
        } else {
            holder.corner.visibility = View.GONE
        }

        // The view named name gets the level string formatted with the 1-based position, while the
        // view named level gets the category name, so position 0 is shown as level 1.
        holder.name.text = holder.level.context.getString(R.string.level, position + 1)
        holder.level.text = category.name
        holder.itemView.setOnClickListener {
            clickListener.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val image: ImageView = view.findViewById(R.id.image)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
        val level: TextView = view.findViewById(R.id.level)
        val corner: FrameLayout = view.findViewById(R.id.corner)
    }
}
