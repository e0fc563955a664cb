/*
 * The plain column type, with chained setters for the default value, visibility, read-only and
 * required flags, and the three renderers View consults. Each setter returns this typed as Column,
 * so calls chain without casts.
 */
package db.column;

import db.AddButtonLabelRenderer;

public class Column extends ColumnBase<Column>
	{
	public Column(String name)
		{
		super(name);
		}

	public Column setDefaultValue(String default_value)
		{
		defaultValue = default_value;
		return this;
		}

	public Column setDefaultToUserId()
		{
		// When set, add forms prefill the signed-in user's id instead of defaultValue.
		defaultToUserId = true;
		return this;
		}

	public Column setIsHidden(boolean is_hidden)
		{
		isHidden = is_hidden;
		return this;
		}

	public Column setIsReadOnly(boolean is_read_only)
		{
		isReadOnly = is_read_only;
		return this;
		}

	public Column setIsRequired(boolean is_required)
		{
		isRequired = is_required;
		return this;
		}

	public Column setInputRenderer(ColumnInputRenderer input_renderer)
		{
		inputRenderer = input_renderer;
		return this;
		}

	public Column setLabelRenderer(AddButtonLabelRenderer label_renderer)
		{
		labelRenderer = label_renderer;
		return this;
		}

	public Column setValueRenderer(ColumnValueRenderer value_renderer, boolean unused)
		{
		valueRenderer = value_renderer;
		return this;
		}
	}
