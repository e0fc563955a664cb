// days: "name,from,to,open slots" joined by | (slot 18: 9:00); picks: "day.slot" joined by ,
function $(id)
	{
	return document.getElementById(id);
	}

class Meeting
	{
	constructor(mode, div, daysInput, manyInput, others)
		{
		this.colors = ['#f99', '#8d8'];
		this.days = daysInput.value.split('|').filter(day => day).map(day => day.split(',')).map(day => ({name: decodeURIComponent(day[0]), from: +day[1], to: +day[2], open: this.set(day[3], '.')}));
		this.mine = this.set(manyInput.value, ',');
		this.others = others.map(picks => this.set(picks, ','));
		this.inputs = [daysInput, manyInput];
		this.grid = this.add(div, 'div', 'display:flow-root', '');
		onmouseup = () => this.down = false;
		addEventListener('DOMContentLoaded', () => this.setMode(mode));
		}

	set(text, separator)
		{
		return Object.fromEntries(text.split(separator).filter(key => key).map(key => [key, true]));
		}

	getColor(i)
		{
		return 'hsl(' + i * 67 + ',70%,45%)';
		}

	addDay()
		{
		let name = this.mode == 0 && prompt('day');
		if (name)
			{
			this.days.push({name, from: 18, to: 34, open: {}});
			this.draw();
			}
		}

	setMode(mode)
		{
		this.mode = mode;
		$('legend').style.display = '';
		this.draw();
		}

	draw()
		{
		let keys = set => Object.keys(set).filter(key => set[key]);
		this.inputs[0].value = this.days.map(day => [encodeURIComponent(day.name), day.from, day.to, keys(day.open).join('.')]).join('|');
		this.inputs[1].value = keys(this.mine);
		this.grid.innerHTML = '';
		this.days.forEach((day, i) =>
			{
			let column = this.add(this.grid, 'div', 'float:left;margin:4px', day.name);
			let plus = extend => Object.assign(this.add(column, 'button', '', '+'), {type: 'button', disabled: this.mode > 0, onclick: () => this.draw(extend())});
			plus(() => day.from > 0 && day.from--);
			for (let slot = day.from; slot < day.to; slot++)
				{
				// set: what a drag changes, open times or picks
				let open = day.open[slot], pick = i + '.' + slot, set = [day.open, open && this.mine][this.mode], key = this.mode ? pick : slot;
				let count = [this.mine, ...this.others].filter(picks => picks[pick]).length;
				let cell = this.add(column, 'div', 'background:' + (this.mode && !open ? '#ddd' : this.mode < 2 ? this.colors[set[key] ? 1 : 0] : count > this.others.length ? this.colors[1] : '#fff'),
					(slot >> 1) + ':' + (slot % 2 ? 30 : '00') + (this.mode == 2 && open ? ' (' + count + ')' : ''));
				cell.onmouseover = () => this.down && set && set[key] != this.value && (set[key] = this.value, this.draw());
				cell.onmousedown = () => (this.down = set, this.value = set && !set[key], cell.onmouseover(), false);
				}
			plus(() => day.to < 48 && day.to++);
			});
		}

	add(parent, tag, style, text)
		{
		return Object.assign(parent.appendChild(document.createElement(tag)), {style, textContent: text});
		}
	}
