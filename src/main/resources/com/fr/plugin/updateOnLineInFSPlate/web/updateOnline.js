// The plate's page in the management view: the server's build, the online update, the backups and the change log.
(function () {
    var root = document.currentScript.parentNode;
    var MESSAGES = {
        success: 'Done. Restart the server to load the jars in lib/.',
        notRestart: 'Restart the server before updating or restoring again.',
        jetty: 'Online update does not work in the designer\'s built-in server.'
    };

    function call(cmd, params) {
        var query = '?op=fs_server&cmd=' + cmd;
        for (var name in params || {}) {
            query += '&' + name + '=' + encodeURIComponent(params[name]);
        }
        return fetch(query).then(function (res) {
            return res.ok ? res.text() : 'HTTP error ' + res.status;
        }).then(function (text) {
            try {
                return JSON.parse(text);
            } catch (e) {
                return {status: 'failed', message: text};
            }
        });
    }

    function el(tag, text, parent) {
        var node = document.createElement(tag);
        node.textContent = text || '';
        (parent || root).appendChild(node);
        return node;
    }

    function button(text, parent, onclick) {
        var node = el('button', text, parent);
        node.onclick = onclick;
        return node;
    }

    function answer(r) {
        return MESSAGES[r.status] || 'Failed: ' + (r.message || 'see the server log');
    }

    el('h3', 'Server build');
    var build = el('p', 'Asking the update site...');
    var updateButton = button('Update', null, function () {
        updateButton.disabled = true;
        var timer = setInterval(function () {
            call('progress').then(function (r) {
                updateState.textContent = 'Downloading: ' + (r.detail || '0%');
            });
        }, 500);
        call('updateJar').then(function (r) {
            clearInterval(timer);
            updateButton.disabled = false;
            updateState.textContent = answer(r);
            listBackups();
        });
    });
    var updateState = el('p');

    el('h3', 'Backups');
    var backups = el('ul');
    var backupState = el('p');
    button('Delete chosen', null, function () {
        var names = [];
        backups.querySelectorAll('input:checked').forEach(function (box) {
            names.push(box.value);
        });
        if (names.length && confirm('Delete ' + names.join(', ') + '?')) {
            call('deleteJar', {backupname: JSON.stringify(names)}).then(listBackups);
        }
    });

    function listBackups() {
        call('showBackupJar').then(function (list) {
            backups.innerHTML = '';
            list.forEach(function (item) {
                var name = item.jarbackupname, row = el('li', null, backups), box = el('input', null, row);
                box.type = 'checkbox';
                box.value = name;
                el('span', ' ' + name + ' ', row);
                button('Restore', row, function () {
                    call('restoreJar', {backupname: name}).then(function (r) {
                        backupState.textContent = name + ': ' + answer(r);
                        listBackups();
                    });
                });
                button('Rename', row, function () {
                    var newname = prompt('New name of ' + name, name);
                    if (newname && newname !== name) {
                        call('rename', {oldname: name, newname: newname}).then(listBackups);
                    }
                });
            });
        });
    }

    el('h3', 'Change log');
    var keyword = el('input');
    keyword.placeholder = 'keyword or yyyy.MM.dd';
    button('Search', null, search);
    var log = el('table');

    function search() {
        call('getupdateinfo', {keyword: keyword.value}).then(function (list) {
            log.innerHTML = '';
            list.forEach(function (entry) {
                var row = el('tr', null, log);
                el('td', entry.date, row);
                el('td', entry.content + (entry.afterCurVer ? ' (newer than this server)' : ''), row)
                    .style.fontWeight = entry.afterCurVer ? 'bold' : 'normal';
            });
        });
    }

    call('getjartime').then(function (r) {
        build.textContent = 'Current build: ' + r.currentjartime + (r.status === 'success'
            ? ', latest build: ' + r.latestjartime : '. The update site cannot be reached.');
    });
    listBackups();
    search();
})();
