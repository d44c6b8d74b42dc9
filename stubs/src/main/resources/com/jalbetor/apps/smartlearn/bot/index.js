// Stand-in for SmartLearn's chat bot server (bot/index.js), which ChatView starts while the chat
// is open. POST /process with the form field "query" answers the intent of the message as JSON:
// {intent, words, subject, schools, courses, coursesAfterStudy, states, schoolTypes, schoolGroup}
// (plus detail and school for schooldetail), the way BotProcessor reads it; BotProcessor then looks
// the schools, courses, subjects and words up in its own databases. Intents are found by phrase
// rules. Plain Node, no packages; port 10021 (ChatView.BOT_SERVER_PORT).
const http = require('http');

const SUBJECTS = [
  [/\b(use of )?english\b/, 'UseOfEnglish'], [/\bliterature\b/, 'LiteratureInEnglish'], [/\bphysics\b/, 'Physics'],
  [/\bchemistry\b/, 'Chemistry'], [/\bbiology\b/, 'Biology'], [/\bgeography\b/, 'Geography'], [/\bgovernment\b/, 'Government'],
  [/\bcommerce\b/, 'Commerce'], [/\bagric(ultural)?( science)?\b/, 'AgricScience'], [/\beconomics\b/, 'Economics'],
  [/\baccount(s|ing)\b/, 'Accounts'], [/\bcrk|christian religious\b/, 'Crk'], [/\bhistory\b/, 'History'],
  [/\birk|islamic\b/, 'Irk'], [/\bigbo\b/, 'Igbo'], [/\byoruba\b/, 'Yoruba'], [/\bhausa\b/, 'Hausa'], [/\bfrench\b/, 'French'],
  [/\b(fine )?arts?\b/, 'Arts'], [/\bmusic\b/, 'Music'], [/\bhome economics\b/, 'HomeEconomics'], [/\barabic\b/, 'Arabic'],
  [/\bmath(s|ematics)?\b/, 'Mathematics'],
];
const GROUPS = [[/\bunivers(ity|ities)\b/, 'University'], [/\bpolytechnics?\b/, 'Polytechnic'],
  [/\bcolleges? of education\b/, 'CollegeOfEducation'], [/\binnovation\b/, 'InnovationInstitutions']];
const STATES = ['abia', 'adamawa', 'akwa ibom', 'anambra', 'bauchi', 'bayelsa', 'benue', 'borno', 'cross river', 'delta',
  'ebonyi', 'edo', 'ekiti', 'enugu', 'gombe', 'imo', 'jigawa', 'kaduna', 'kano', 'katsina', 'kebbi', 'kogi', 'kwara', 'lagos',
  'nasarawa', 'niger', 'ogun', 'ondo', 'osun', 'oyo', 'plateau', 'rivers', 'sokoto', 'taraba', 'yobe', 'zamfara', 'abuja', 'fct'];

function clean(text) {
  return (text || '').replace(/^(the|a|an)\s+/, '').replace(/\s+(state|please)$/, '').trim();
}

// Order matters: the first rule whose pattern matches gives the intent and its named parts.
const RULES = [
  ['askdef', /\b(?:define|definition of|meaning of|what does)\s+(?:the word\s+)?"?(?<word>[a-z'-]+)/],
  ['schooldetail', /\b(?<detail>e-?mail(?: address)?|phone(?: number)?|website|web address|site|contact details|details|address) (?:of|for) (?<school>.+)/],
  ['directentryenquiry', /\b(?:does|do|can) (?<school>.+?) (?:offer|accept|admit|take) direct entry(?: (?:for|into|in) (?<course>.+))?/],
  ['directentryrequirements', /\bdirect entry requirements? (?:for|of|to study) (?<course>.+?)(?: (?:in|at) (?<school>.+))?$/],
  ['olevelrequirements', /\b(?:o'? ?level|waec|ssce|neco) requirements? (?:for|of|to study) (?<course>.+?)(?: (?:in|at) (?<school>.+))?$/],
  ['jambsubjects', /\b(?:jamb|utme) subjects? (?:for|of|to study) (?<course>.+?)(?: (?:in|at) (?<school>.+))?$/],
  ['jambsubjects', /\bsubjects? (?:do i need|needed|required) (?:for|to study) (?<course>.+?)(?: (?:in|at) (?<school>.+))?$/],
  ['allrequirements', /\brequirements? (?:for|of|to study) (?<course>.+?)(?: (?:in|at) (?<school>.+))?$/],
  ['schoolcourses', /\b(?:what|which) courses? (?:does|do|are offered (?:in|at|by)) (?<school>.+?)(?: offer| have)?$/],
  ['schoolcourses', /\bcourses (?:offered )?(?:in|at|by) (?<school>.+)/],
  ['schoolcourseenquiry', /\b(?:does|do|is|can i study) (?<school>.+?) (?:offer|have|teach)s? (?<course>.+)/],
  ['findschool', /\b(?:schools?|univers(?:ity|ities)|polytechnics?|colleges?(?: of education)?) (?:that )?(?:offers?|offering|have|has|teach(?:es|ing)?) (?<course>.+)/],
  ['findcourse', /\b(?:find|search for|look for) (?:the )?course (?<course>.+)/],
  ['wantquiz', /\b(?:quiz|test me|ask me|question|practice)\b/],
  ['askdef', /^(?:what|who) (?:is|are) (?:an? |the )?(?<word>[a-z'-]+)$/],
];

function understand(query) {
  let text = query.toLowerCase().replace(/[?!.,]+/g, ' ').replace(/\s+/g, ' ').trim();
  const found = { words: [], subject: [], schools: [], courses: [], coursesAfterStudy: [], states: [], schoolTypes: [], schoolGroup: [] };
  for (const state of STATES) {
    const m = new RegExp('\\b(?:in ' + state + '(?: state)?|' + state + ' state)\\b').exec(text);
    if (m) { found.states.push(state); text = (text.slice(0, m.index) + text.slice(m.index + m[0].length)).replace(/\s+/g, ' ').trim(); }
  }
  for (const type of ['federal', 'state', 'private']) if (new RegExp('\\b' + type + '\\b').test(text)) found.schoolTypes.push(type);
  for (const [pattern, tag] of GROUPS) if (pattern.test(text)) found.schoolGroup.push(tag);
  for (const [pattern, tag] of SUBJECTS) if (pattern.test(text)) found.subject.push(tag);
  const study = /\bstudy(?:ing)? (.+?)(?: (?:in|at) .+)?$/.exec(text);
  if (study) found.coursesAfterStudy.push(clean(study[1]));
  for (const [intent, pattern] of RULES) {
    const m = pattern.exec(text);
    if (!m) continue;
    const parts = m.groups || {};
    if (parts.word) found.words.push(parts.word);
    if (parts.school) found.schools.push(clean(parts.school));
    if (parts.course) found.courses.push(clean(parts.course));
    const answer = Object.assign({ intent }, found);
    if (intent === 'schooldetail') Object.assign(answer, { detail: parts.detail, school: clean(parts.school) });
    return answer;
  }
  return Object.assign({ intent: 'unknown' }, found);
}

http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    if (url.pathname !== '/process') { res.writeHead(404); res.end(); return; }
    const query = new URLSearchParams(body).get('query') || url.searchParams.get('query') || '';
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(understand(query)));
  });
}).listen(10021, '127.0.0.1', () => console.log('Chat bot server on port 10021'));
